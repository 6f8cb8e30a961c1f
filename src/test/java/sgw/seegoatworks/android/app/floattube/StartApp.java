package sgw.seegoatworks.android.app.floattube;

import static sgw.seegoatworks.android.app.floattube.TestSupport.waitFor;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import sgw.seegoatworks.android.app.floattube.activities.SearchActivity;

/**
 * The app's start here (README): the Data API stub on 127.0.0.1, then SearchActivity under
 * Robolectric pointed at it. Prints the rows the list shows and saves target/search-screen.png.
 * Not part of the test suite: its name matches no Surefire pattern.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        System.out.println("Data API stub at " + TestSupport.startStub(null).url());
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        waitFor(() -> TestSupport.list(activity) != null);
        ListView listView = TestSupport.list(activity);
        for (int i = 0; i < listView.getAdapter().getCount(); i++) {
            View row = listView.getAdapter().getView(i, null, listView);
            System.out.println((i + 1) + ". " + text(row, R.id.titleText) + " | " + text(row, R.id.createDateText)
                    + " | " + text(row, R.id.durationText) + " | " + text(row, R.id.viewCountText));
        }
        // Lets the thumbnails arrive before the screenshot.
        long end = System.currentTimeMillis() + 2000;
        waitFor(() -> System.currentTimeMillis() > end);

        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/search-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/search-screen.png");
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
