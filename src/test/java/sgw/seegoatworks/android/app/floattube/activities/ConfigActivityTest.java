/*
 * Drives the settings screen under Robolectric: checks each row's shown choice from defaults and
 * from a stored value, then picks choices in the dialog and checks both the stored preference and
 * the row text.
 */
package sgw.seegoatworks.android.app.floattube.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import sgw.seegoatworks.android.app.floattube.Config;
import sgw.seegoatworks.android.app.floattube.R;

@RunWith(RobolectricTestRunner.class)
public class ConfigActivityTest {

    /**
     * Finds the first view showing the label and takes its parent as the row, which holds the
     * value text view too; a missing label throws IndexOutOfBoundsException.
     */
    private static View row(ConfigActivity activity, String label) {
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
        return (View) found.get(0).getParent();
    }

    @Test
    public void rowsShowChoicesAndAPickIsStoredAndShown() {
        // Stored before launch so the row reads 50 when it is built, instead of the default 25.
        Config.setInt(RuntimeEnvironment.getApplication(), "number_of_search", 50);
        ConfigActivity activity = Robolectric.buildActivity(ConfigActivity.class).setup().get();
        assertEquals("Play now", ((TextView) row(activity, "Tap on a video").findViewById(R.id.value)).getText().toString());
        assertEquals("Show menu", ((TextView) row(activity, "Long tap on a playlist").findViewById(R.id.value)).getText().toString());
        assertEquals("50", ((TextView) row(activity, "Results per page").findViewById(R.id.value)).getText().toString());

        View playlistRow = row(activity, "Tap on a playlist");
        assertEquals("View items", ((TextView) playlistRow.findViewById(R.id.value)).getText().toString());
        playlistRow.performClick();
        // DialogFragment.show commits a transaction that only runs when the main looper idles.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) activity.getFragmentManager().findFragmentByTag("ConfigArrayListDialogFragment");
        ListView choices = (ListView) dialog.getView();
        assertEquals(4, choices.getCount());
        // Choice 1 of the four playlist values is queue, shown as Add to queue.
        choices.performItemClick(choices.getAdapter().getView(1, null, choices), 1, 1);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Config.SEARCH_LIST_TAP_QUEUE, Config.getString(activity, "playlist_tap_action", null));
        assertEquals("Add to queue", ((TextView) playlistRow.findViewById(R.id.value)).getText().toString());

        View countRow = row(activity, "Results per page");
        countRow.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        choices = (ListView) ((DialogFragment) activity.getFragmentManager().findFragmentByTag("ConfigArrayListDialogFragment")).getView();
        // No idle after this click: the value and the row text are checked at once, so the pick is
        // stored and shown synchronously.
        choices.performItemClick(choices.getAdapter().getView(0, null, choices), 0, 0);
        // Choice 0 of the count list is 10; the default 25 only applies if nothing is stored.
        assertEquals(10, Config.getInt(activity, "number_of_search", 25));
        assertEquals("10", ((TextView) countRow.findViewById(R.id.value)).getText().toString());
    }
}
