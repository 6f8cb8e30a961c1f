package sgw.seegoatworks.android.app.floattube.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class MilliSecondTest {

    @Test
    public void hoursShowOnlyWhenThereAreAny() {
        assertEquals("1:02:05", MilliSecond.toHms(3725000, ":"));
        assertEquals("00:59", MilliSecond.toHms(59999, ":"));
        assertEquals("", MilliSecond.toHms((String) null, ":"));
    }
}
