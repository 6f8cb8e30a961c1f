/*
 * Robolectric tests of the search screen when the local stub server refuses every request. The
 * stub is started once for the whole class with a key that differs from the one the app sends.
 * Each test builds a fresh SearchActivity and lets its first request fail. It then advances the
 * main looper's clock by 11 seconds, so the timeout path runs on top of the refusal. One test
 * checks the error dialog and the progress view; the other checks the category dialog's
 * placeholder entry.
 */
package sgw.seegoatworks.android.app.floattube.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static sgw.seegoatworks.android.app.floattube.TestSupport.waitFor;

import android.app.AlertDialog;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.api.services.youtube.model.VideoCategory;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import sgw.seegoatworks.android.app.floattube.R;
import sgw.seegoatworks.android.app.floattube.TestSupport;
import sgw.seegoatworks.android.app.floattube.fragments.SearchBoxFragment;
import sgw.seegoatworks.android.app.floattube.views.ProgressView;

/** The stub refuses the app's key, as the API does for a wrong one. */
@RunWith(RobolectricTestRunner.class)
public class SearchFailureTest {

    @BeforeClass
    public static void startStub() throws Exception {
        // Runs in @BeforeClass, so both tests talk to the same stub and every request they make is
        // refused.
        TestSupport.startStub("another-key");
    }

    @Test
    public void aRefusedRequestShowsOneErrorDialogAndKeepsTheProgressView() {
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        // The dialog only appears once the refusal has come back, so the test waits for the
        // fragment before reading it.
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("OneButtonDialogFragment") != null);
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("OneButtonDialogFragment");
        TextView message = dialog.getDialog().findViewById(android.R.id.message);
        assertEquals("Failed to get data. Please try again later.", message.getText().toString());

        // The timeout fires too, once the clock passes it, and adds no second dialog.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        // Counting every DialogFragment and finding exactly one shows that the timeout reused the
        // first dialog rather than adding its own.
        assertEquals(1, activity.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof DialogFragment).count());
        // The list container's first child is a FrameLayout, and that layout's first child is
        // still the ProgressView, so the failure never swapped in a list.
        FrameLayout area = (FrameLayout) ((FrameLayout) activity.findViewById(R.id.listContainer)).getChildAt(0);
        assertTrue(area.getChildAt(0) instanceof ProgressView);
        ((AlertDialog) dialog.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The click only commits the dismissal, and the idle applies it before the test checks
        // that the tag is gone.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, activity.getSupportFragmentManager().findFragmentByTag("OneButtonDialogFragment"));
    }

    @Test
    public void categoryDialogShowsTheLoadingEntryThenTheFailureEntryAfterTheTimeout() {
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        activity.findViewById(R.id.categoryButton).performClick();
        SearchBoxFragment box = (SearchBoxFragment) activity.getSupportFragmentManager().findFragmentByTag(SearchBoxFragment.TAG);
        // The category dialog is shown through the search box's child fragment manager, so its
        // transaction has to be run before the fragment can be found by tag.
        box.getChildFragmentManager().executePendingTransactions();
        Fragment dialog = box.getChildFragmentManager().findFragmentByTag("YouTubeCategoryListDialogFragment");
        ListView categories = ((DialogFragment) dialog).getDialog().findViewById(R.id.categoryList);
        // Before any reply arrives, the list holds one placeholder VideoCategory whose snippet
        // title is "Loading…".
        assertEquals("Loading…", ((VideoCategory) categories.getItemAtPosition(0)).getSnippet().getTitle());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        // After the timeout the placeholder is replaced, not added to: there is still one entry,
        // now carrying the failure title.
        assertEquals(1, categories.getCount());
        assertEquals("Failed to get the list", ((VideoCategory) categories.getItemAtPosition(0)).getSnippet().getTitle());
    }
}
