package sgw.seegoatworks.android.app.floattube;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.ListView;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import sgw.seegoatworks.android.app.floattube.activities.SearchActivity;
import stubs.YouTubeDataApiStub;

/**
 * Test helpers: the Data API stub in-process, and waiting on the main looper for the app's
 * background requests.
 */
public class TestSupport {
    private static YouTubeDataApiStub stub;

    /** Starts the stub once per JVM (each test class has its own) and points the app at it. */
    public static YouTubeDataApiStub startStub(String key) throws Exception {
        if (stub == null) {
            stub = new YouTubeDataApiStub(0, key);
            System.setProperty("youtube.rootUrl", stub.url());
        }
        return stub;
    }

    /** Runs the main looper until the condition holds, the clock moving on as the real one does. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("condition not met in time");
    }

    /** The search screen's list, or null while the list area shows progress or a notice. */
    public static ListView list(SearchActivity activity) {
        FrameLayout area = (FrameLayout) ((FrameLayout) activity.findViewById(R.id.listContainer)).getChildAt(0);
        return area != null && area.getChildAt(0) instanceof ListView ? (ListView) area.getChildAt(0) : null;
    }
}
