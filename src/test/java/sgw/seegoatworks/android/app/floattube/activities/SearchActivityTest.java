/*
 * Runs SearchActivity under Robolectric against the in-process Data API stub and checks what the
 * user sees and what intents leave the screen. Helpers launch the activity and wait on the main
 * looper until a list appears, or a list with a given first title. Other helpers tap rows through
 * the adapter and pop started service intents to check the requests FloatService would get. Tests
 * cover the first popular list, keyword and category searches, the playlist tab, paging,
 * thumbnails, tap settings and menus, and the player flag on destroy.
 */
package sgw.seegoatworks.android.app.floattube.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static sgw.seegoatworks.android.app.floattube.TestSupport.list;
import static sgw.seegoatworks.android.app.floattube.TestSupport.waitFor;

import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.api.services.youtube.model.Playlist;
import com.google.api.services.youtube.model.Video;
import com.google.api.services.youtube.model.VideoCategory;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import sgw.seegoatworks.android.app.floattube.Config;
import sgw.seegoatworks.android.app.floattube.R;
import sgw.seegoatworks.android.app.floattube.TestSupport;
import sgw.seegoatworks.android.app.floattube.fragments.SearchBoxFragment;
import sgw.seegoatworks.android.app.floattube.models.CategoryListModel;
import sgw.seegoatworks.android.app.floattube.receivers.PlayerStateReceiver;
import sgw.seegoatworks.android.app.floattube.services.FloatService;
import sgw.seegoatworks.android.app.floattube.utils.ImageCache;
import sgw.seegoatworks.android.app.floattube.utils.UrlImageSetterAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    /**
     * Starts the stub before any activity is built; TestSupport starts it at most once per JVM and
     * points the app at it through a system property.
     */
    @BeforeClass
    public static void startStub() throws Exception {
        TestSupport.startStub(null);
    }

    /**
     * setup runs create through resume; the list fragment fetches in the background, so the wait
     * idles the looper until a ListView replaces the progress view.
     */
    private static SearchActivity launch() {
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        waitFor(() -> list(activity) != null);
        return activity;
    }

    /**
     * Child 0 of the container is the list fragment's frame; its own child is the list or a
     * notice.
     */
    private static FrameLayout listArea(SearchActivity activity) {
        return (FrameLayout) ((FrameLayout) activity.findViewById(R.id.listContainer)).getChildAt(0);
    }

    /** Waits for a list whose first row has this title. */
    private static ListView waitForList(SearchActivity activity, String firstTitle) {
        // Checking the title, not just a list, skips the previous search's list still on screen
        // until the new request returns.
        waitFor(() -> list(activity) != null && firstTitle.equals(title(list(activity).getItemAtPosition(0))));
        return list(activity);
    }

    private static String title(Object item) {
        // Anything not a Video or Playlist is cast to VideoCategory, so this also reads category
        // dialog rows.
        return item instanceof Video ? ((Video) item).getSnippet().getTitle()
                : item instanceof Playlist ? ((Playlist) item).getSnippet().getTitle()
                : ((VideoCategory) item).getSnippet().getTitle();
    }

    private static View tap(ListView listView, int position) {
        // A fresh row from the adapter, not a laid-out child, so any position can be tapped
        // whether on screen or not; the position doubles as the id.
        View row = listView.getAdapter().getView(position, null, listView);
        listView.performItemClick(row, position, position);
        return row;
    }

    private static void longTap(ListView listView, int position) {
        View row = listView.getAdapter().getView(position, null, listView);
        // Calls the list's long-click listener directly, bypassing the touch path.
        listView.getOnItemLongClickListener().onItemLongClick(listView, row, position, position);
    }

    private static void typeAndSearch(SearchActivity activity, String words) {
        TextView box = activity.findViewById(R.id.queryInputView);
        // The first click clears the box's label (Popular videos becomes empty, as
        // keywordSearchByEnterKey checks) before the words are set.
        box.performClick();
        box.setText(words);
        activity.findViewById(R.id.searchButton).performClick();
    }

    private static Intent nextService() {
        // Pops the oldest started-service intent not yet taken; null when none is left, which the
        // destroy test relies on.
        return shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedService();
    }

    private static void assertRequest(Intent intent, String type, String id, String behavior, int index) {
        assertEquals(FloatService.class.getName(), intent.getComponent().getClassName());
        // Extra values are checked as literals, so the test pins the constants SearchActivity
        // sends, such as sendId and noChange.
        assertEquals("sendId", intent.getStringExtra("action"));
        assertEquals(type, intent.getStringExtra("type"));
        assertEquals(id, intent.getStringExtra("id"));
        assertEquals(behavior, intent.getStringExtra("behavior"));
        // The -1 default makes a missing index fail, since no request here expects -1.
        assertEquals(index, intent.getIntExtra("index", -1));
        assertEquals("noChange", intent.getStringExtra("display"));
        assertTrue(intent.hasExtra("statusBarHeight"));
    }

    private static Fragment dialog(android.support.v4.app.FragmentManager manager, String tag) {
        // show commits asynchronously; running pending transactions first lets the tag lookup find
        // the dialog.
        manager.executePendingTransactions();
        return manager.findFragmentByTag(tag);
    }

    private static ListView dialogList(Fragment dialog, int id) {
        // The dialog's views live in its Dialog window, not in the fragment's view.
        return ((DialogFragment) dialog).getDialog().findViewById(id);
    }

    @Test
    public void launchShowsBoxTabsAndPopularVideos() {
        SearchActivity activity = launch();
        TextView box = activity.findViewById(R.id.queryInputView);
        assertEquals("Popular videos", box.getText().toString());
        assertNotNull(activity.findViewById(R.id.videoTab));
        assertNotNull(activity.findViewById(R.id.playlistTab));
        ListView listView = list(activity);
        // The 12 popular videos fit in one page of the default 25.
        assertEquals(12, listView.getCount());
        assertEquals("Racing game speedrun", title(listView.getItemAtPosition(0)));
        assertEquals("Stop motion animation", title(listView.getItemAtPosition(11)));
    }

    @Test
    public void settingsButtonOpensConfigActivity() {
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        activity.findViewById(R.id.configButton).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ConfigActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void keywordSearchBySearchButtonListsMatchingVideosWithTheirDetails() {
        SearchActivity activity = launch();
        // The mixed-case query is expected to find titles in lower case.
        typeAndSearch(activity, "PIANO music");
        ListView listView = waitForList(activity, "Morning piano music");
        assertEquals(2, listView.getCount());
        View row = listView.getAdapter().getView(1, null, listView);
        assertEquals("Piano music for study", ((TextView) row.findViewById(R.id.titleText)).getText().toString());
        // Duration is shown as hours, minutes and seconds without zero padding, and the view count
        // with thousands separators and a label.
        assertEquals("1h2m3s", ((TextView) row.findViewById(R.id.durationText)).getText().toString());
        assertEquals("Views: 830,000", ((TextView) row.findViewById(R.id.viewCountText)).getText().toString());
        assertTrue(((TextView) row.findViewById(R.id.createDateText)).getText().toString().contains("2020"));
    }

    @Test
    public void keywordSearchByEnterKey() {
        SearchActivity activity = launch();
        TextView box = activity.findViewById(R.id.queryInputView);
        box.performClick();
        assertEquals("", box.getText().toString());
        box.setText("soccer");
        // A key event on the box starts the search without the search button.
        box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        ListView listView = waitForList(activity, "Soccer highlights");
        assertEquals(2, listView.getCount());
        assertEquals("Soccer training drills", title(listView.getItemAtPosition(1)));
    }

    @Test
    public void categoryDialogListsAssignableCategoriesAndAPickListsItsPopularVideos() {
        SearchActivity activity = launch();
        activity.findViewById(R.id.categoryButton).performClick();
        SearchBoxFragment box = (SearchBoxFragment) activity.getSupportFragmentManager().findFragmentByTag(SearchBoxFragment.TAG);
        // The category dialog lives in the search box fragment's child manager, not the
        // activity's.
        Fragment dialog = dialog(box.getChildFragmentManager(), "YouTubeCategoryListDialogFragment");
        ListView categories = dialogList(dialog, R.id.categoryList);
        // 5 rows: the Popular videos entry first, then the categories the stub offers.
        waitFor(() -> categories.getCount() == 5);
        assertEquals("Popular videos", title(categories.getItemAtPosition(0)));
        assertEquals("Film & Animation", title(categories.getItemAtPosition(1)));
        assertEquals("Gaming", title(categories.getItemAtPosition(4)));

        // Row 3 is Sports, id 17: the box shows the label while getQueryValue returns the id, and
        // the list shows that category's popular videos.
        tap(categories, 3);
        ListView listView = waitForList(activity, "Soccer highlights");
        assertEquals(3, listView.getCount());
        assertEquals("Soccer training drills", title(listView.getItemAtPosition(2)));
        assertEquals("Sports", ((TextView) activity.findViewById(R.id.queryInputView)).getText().toString());
        assertEquals("17", box.getQueryValue());
        assertEquals("0", CategoryListModel.getInstance(activity).getIdByLabel("Popular videos"));
        // An unknown label falls back to id 0, the same as Popular videos.
        assertEquals("0", CategoryListModel.getInstance(activity).getIdByLabel("No such category"));
    }

    @Test
    public void playlistsTabListsPlaylistsForAKeywordAndKeepsTheQuery() {
        SearchActivity activity = launch();
        typeAndSearch(activity, "music");
        waitForList(activity, "Morning piano music");
        // The playlist tab reuses the box's keyword, as showList gets the box's current mode and
        // query.
        activity.findViewById(R.id.playlistTab).performClick();
        ListView listView = waitForList(activity, "Piano music collection");
        assertEquals(2, listView.getCount());
        View row = listView.getAdapter().getView(1, null, listView);
        assertEquals("Game music and play", ((TextView) row.findViewById(R.id.titleText)).getText().toString());
        assertEquals("Videos:4", ((TextView) row.findViewById(R.id.videoCountText)).getText().toString());
        assertTrue(((TextView) row.findViewById(R.id.createDateText)).getText().toString().startsWith("Created: "));

        activity.findViewById(R.id.videoTab).performClick();
        // Back on the video tab the same keyword search runs again as a fresh list.
        assertEquals(3, waitForList(activity, "Morning piano music").getCount());
    }

    @Test
    public void playlistsTabInCategoryModeShowsTheNotice() {
        SearchActivity activity = launch();
        activity.findViewById(R.id.playlistTab).performClick();
        // The replace is pending after the click; running it shows the notice with no need to wait
        // on the looper.
        activity.getSupportFragmentManager().executePendingTransactions();
        TextView notice = (TextView) listArea(activity).getChildAt(0);
        assertEquals("Playlists are not available for categories. Search by keyword.", notice.getText().toString());
    }

    @Test
    public void reachingTheLastRowAppendsTheNextPageAndDropsTheFooter() {
        Config.setInt(RuntimeEnvironment.getApplication(), "number_of_search", 10);
        SearchActivity activity = launch();
        ListView listView = list(activity);
        // The adapter includes the footer row, so one is subtracted from its count to get the 10
        // rows of the first page.
        assertEquals(10, listView.getAdapter().getCount() - 1);
        assertEquals(1, listView.getFooterViewsCount());
        // The last row is bound again before the next page arrives: one request, one append.
        listView.getAdapter().getView(9, null, listView);
        listView.getAdapter().getView(9, null, listView);
        // Footer removal marks the append of the last page: 12 minus 10 leaves 2 rows.
        waitFor(() -> listView.getFooterViewsCount() == 0);
        long end = System.currentTimeMillis() + 1000;
        // An extra second lets any duplicate append show up before the count is checked.
        waitFor(() -> System.currentTimeMillis() > end);
        // 12 = 10 from the first page + 2 from the next; a second request would have pushed it
        // higher.
        assertEquals(12, listView.getCount());
        assertEquals("Stop motion animation", title(listView.getItemAtPosition(11)));
    }

    @Test
    public void thumbnailReachesOnlyTheRowStillShowingItsUrl() throws Exception {
        SearchActivity activity = launch();
        ListView listView = list(activity);
        waitFor(() -> listView.getChildCount() > 0);
        ImageView first = listView.getChildAt(0).findViewById(R.id.thumbnailView);
        // The row keeps its thumbnail url as the tag; UrlImageSetterAsyncTask compares against it
        // when the download ends.
        assertTrue(((String) first.getTag()).endsWith("/thumbnails/vidGame01.png"));
        waitFor(() -> first.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) first.getDrawable()).getBitmap() == ImageCache.getBitmap((String) first.getTag()));

        // A view whose tag names another url stands for a row recycled while its download ran.
        ImageView recycled = new ImageView(activity);
        recycled.setTag("another url");
        String url = TestSupport.startStub(null).url() + "thumbnails/unseen.png";
        new UrlImageSetterAsyncTask(recycled).execute(url);
        waitFor(() -> ImageCache.getBitmap(url) != null);
        // The download finished and was cached, yet the view with the other tag got no image.
        assertNull(recycled.getDrawable());
    }

    @Test
    public void videoTapsFollowTheSettings() {
        SearchActivity activity = launch();
        ListView listView = list(activity);
        tap(listView, 1);
        // The default tap action now sends playNow; each tap reads the setting anew, so a change
        // after launch applies to the next tap.
        assertRequest(nextService(), "video", "vidSoccer01", "playNow", 0);
        Config.setString(activity, "video_tap_action", Config.SEARCH_LIST_TAP_QUEUE);
        tap(listView, 2);
        assertRequest(nextService(), "video", "vidGuitar01", "addQueue", 0);

        // The default long tap action, dialog, opens the menu, which offers only Play now for a
        // video.
        longTap(listView, 0);
        Fragment menu = dialog(activity.getSupportFragmentManager(), "SearchVideoTapMenuDialogFragment");
        ListView entries = dialogList(menu, R.id.categoryList);
        assertEquals(1, entries.getCount());
        assertEquals("Play now", entries.getItemAtPosition(0));
        tap(entries, 0);
        assertRequest(nextService(), "video", "vidGame01", "playNow", 0);
    }

    @Test
    public void playlistTapsFollowTheSettingsAndTheMenuOffersPlayAndItems() {
        SearchActivity activity = launch();
        typeAndSearch(activity, "highlights");
        waitForList(activity, "Soccer highlights");
        activity.findViewById(R.id.playlistTab).performClick();
        ListView listView = waitForList(activity, "Sports highlights");
        Config.setString(activity, "playlist_tap_action", Config.SEARCH_LIST_TAP_NOW);
        tap(listView, 0);
        // Playlist tap settings map the same way: now to playNow, queue to addQueue, with index 0.
        assertRequest(nextService(), "playlist", "PLsports", "playNow", 0);
        Config.setString(activity, "playlist_tap_action", Config.SEARCH_LIST_TAP_QUEUE);
        tap(listView, 0);
        assertRequest(nextService(), "playlist", "PLsports", "addQueue", 0);

        longTap(listView, 0);
        Fragment menu = dialog(activity.getSupportFragmentManager(), "SearchVideoTapMenuDialogFragment");
        ListView entries = dialogList(menu, R.id.categoryList);
        // The playlist menu has two entries; entry 1 opens the items dialog.
        assertEquals("Play", entries.getItemAtPosition(0));
        assertEquals("View items", entries.getItemAtPosition(1));
        tap(entries, 0);
        assertRequest(nextService(), "playlist", "PLsports", "playNow", 0);

        longTap(listView, 0);
        menu = dialog(activity.getSupportFragmentManager(), "SearchVideoTapMenuDialogFragment");
        tap(dialogList(menu, R.id.categoryList), 1);
        // The items dialog from the menu is added to the activity's manager under the
        // playlistItemDialog tag and shows the playlist's title.
        Fragment items = dialog(activity.getSupportFragmentManager(), "playlistItemDialog");
        assertEquals("Sports highlights",
                ((TextView) ((DialogFragment) items).getDialog().findViewById(R.id.playlist_title)).getText().toString());
    }

    @Test
    public void playlistItemsDialogNumbersItemsAndPlaysThePlaylistFromTheTappedIndex() {
        SearchActivity activity = launch();
        typeAndSearch(activity, "piano");
        waitForList(activity, "Morning piano music");
        activity.findViewById(R.id.playlistTab).performClick();
        ListView listView = waitForList(activity, "Piano music collection");
        // With the default playlist tap action, items, a tap opens the items dialog in the
        // playlist fragment's child manager.
        tap(listView, 0);
        Fragment playlistFragment = activity.getSupportFragmentManager().findFragmentById(R.id.listContainer);
        Fragment dialog = dialog(playlistFragment.getChildFragmentManager(), "PlaylistItemDialogFragment");
        FrameLayout result = ((DialogFragment) dialog).getDialog().findViewById(R.id.playlist_item_result);
        waitFor(() -> result.getChildAt(0) instanceof ListView);
        ListView items = (ListView) result.getChildAt(0);
        assertEquals(3, items.getCount());
        View row = items.getAdapter().getView(2, null, items);
        // Item rows carry a 1-based number before the title: row 2 shows 3.
        assertEquals("3. Jazz piano live", ((TextView) row.findViewById(R.id.titleText)).getText().toString());

        tap(items, 1);
        // Tapping an item sends the whole playlist with that item's index, here 1, rather than the
        // single video.
        assertRequest(nextService(), "playlist", "PLpiano", "playNow", 1);

        longTap(items, 2);
        Fragment menu = dialog(activity.getSupportFragmentManager(), "SearchVideoTapMenuDialogFragment");
        ListView entries = dialogList(menu, R.id.categoryList);
        assertEquals("Play now", entries.getItemAtPosition(0));
        tap(entries, 0);
        // The long-tap menu's Play now also plays the playlist from the pressed item, index 2.
        assertRequest(nextService(), "playlist", "PLpiano", "playNow", 2);
    }

    @Test
    public void destroyedWhileThePlayerIsOpenLetsItFloatOnAndAfterACloseSendsNothing() {
        ActivityController<SearchActivity> controller = Robolectric.buildActivity(SearchActivity.class).setup();
        SearchActivity activity = controller.get();
        waitFor(() -> list(activity) != null);
        tap(list(activity), 0);
        // Takes the sendId intent off the queue so the next one is the destroy notice.
        nextService();
        controller.destroy();
        Intent intent = nextService();
        // With the player open, destroy sends activityDestroyed with the float display.
        assertEquals("activityDestroyed", intent.getStringExtra("action"));
        assertEquals("float", intent.getStringExtra("display"));

        ActivityController<SearchActivity> second = Robolectric.buildActivity(SearchActivity.class).setup();
        waitFor(() -> list(second.get()) != null);
        tap(list(second.get()), 0);
        nextService();
        // The close broadcast clears the flag once the looper delivers it, so the second destroy
        // starts no service.
        RuntimeEnvironment.getApplication().sendBroadcast(
                new Intent("RECEIVE_ACTION").putExtra("changeState", "close"));
        shadowOf(Looper.getMainLooper()).idle();
        second.destroy();
        assertNull(nextService());
        // Both destroys left no PlayerStateReceiver registered.
        assertTrue(shadowOf((Application) RuntimeEnvironment.getApplication())
                .getRegisteredReceivers().stream().noneMatch(w -> w.broadcastReceiver instanceof PlayerStateReceiver));
    }
}
