package sgw.seegoatworks.android.app.floattube.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static sgw.seegoatworks.android.app.floattube.TestSupport.waitFor;

import android.content.Intent;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.api.services.youtube.model.Video;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import sgw.seegoatworks.android.app.floattube.R;
import sgw.seegoatworks.android.app.floattube.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    @BeforeClass
    public static void startStub() throws Exception {
        TestSupport.startStub(null);
    }

    private static ListView list(SearchActivity activity) {
        FrameLayout area = (FrameLayout) ((FrameLayout) activity.findViewById(R.id.listContainer)).getChildAt(0);
        return area.getChildAt(0) instanceof ListView ? (ListView) area.getChildAt(0) : null;
    }

    @Test
    public void launchShowsBoxTabsAndPopularVideos() {
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        TextView box = activity.findViewById(R.id.queryInputView);
        assertEquals("Popular videos", box.getText().toString());
        assertNotNull(activity.findViewById(R.id.videoTab));
        assertNotNull(activity.findViewById(R.id.playlistTab));

        waitFor(() -> list(activity) != null);
        ListView listView = list(activity);
        assertEquals(12, listView.getAdapter().getCount());
        assertEquals("Racing game speedrun", ((Video) listView.getItemAtPosition(0)).getSnippet().getTitle());
    }

    @Test
    public void settingsButtonOpensConfigActivity() {
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        activity.findViewById(R.id.configButton).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ConfigActivity.class.getName(), started.getComponent().getClassName());
    }
}
