/*
 * Hosts the search box, the tabs and one list fragment, and turns list picks into intents for
 * FloatService. A search or a tab change reads the other fragment's current state by tag and
 * replaces the list fragment through showList. sendRequest marks the player open and a changeState
 * "close" broadcast marks it closed. onDestroy uses that flag to tell the service to float the
 * player, and the receiver registered in onCreate is unregistered there.
 */
package sgw.seegoatworks.android.app.floattube.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;

import sgw.seegoatworks.android.app.floattube.R;
import sgw.seegoatworks.android.app.floattube.fragments.DetailListFragment;
import sgw.seegoatworks.android.app.floattube.fragments.PlaylistListFragment;
import sgw.seegoatworks.android.app.floattube.fragments.SearchBoxFragment;
import sgw.seegoatworks.android.app.floattube.fragments.TabsHorizontalFragment;
import sgw.seegoatworks.android.app.floattube.fragments.VideoListFragment;
import sgw.seegoatworks.android.app.floattube.receivers.PlayerStateReceiver;
import sgw.seegoatworks.android.app.floattube.services.FloatService;
import sgw.seegoatworks.android.app.floattube.services.RequestHandler;
import sgw.seegoatworks.android.app.floattube.utils.WindowInfo;
import sgw.seegoatworks.android.app.floattube.views.SearchVideoTapMenuDialogFragment;

/**
 * Search screen: the search box, the Videos/Playlists tabs, the settings button and the list
 * area. Picks are sent to FloatService.
 */
public class SearchActivity extends FragmentActivity
	implements SearchBoxFragment.OnSearchBoxInteractionListener,
		TabsHorizontalFragment.OnTabsInteractionListener,
		PlayerStateReceiver.OnPlayerStateReceiver,
		View.OnClickListener {
	private static final String TABS_TAG = "TabsHorizontalFragment";

	private PlayerStateReceiver playerStateReceiver;
	/* プレイヤーが開いているかどうか */
	private boolean isPlayerOpen = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		// On recreation the fragment manager restores the three fragments itself; adding them
		// again would stack duplicates in each container.
		if (savedInstanceState == null) {
			/* 初期表示: デフォルトカテゴリー"0"の人気動画 */
			getSupportFragmentManager().beginTransaction()
				.add(R.id.searchBoxContainer, SearchBoxFragment.newInstance(), SearchBoxFragment.TAG)
				.add(R.id.tabsContainer, TabsHorizontalFragment.newInstance(), TABS_TAG)
				.add(R.id.listContainer,
					VideoListFragment.newInstance(DetailListFragment.MODE_POPULAR, "0"))
				.commit();
		}
		findViewById(R.id.configButton).setOnClickListener(this);

		playerStateReceiver = new PlayerStateReceiver();
		playerStateReceiver.setOnPlayerStateReceiver(this);
		registerReceiver(playerStateReceiver, playerStateReceiver.getIntentFilter());
	}

	@Override
	protected void onDestroy() {
		// Paired with the register in onCreate; the test checks no PlayerStateReceiver stays
		// registered after destroy.
		unregisterReceiver(playerStateReceiver);
		// The player floats on over other apps once this screen is gone.
		if (isPlayerOpen) {
			Intent intent = new Intent(this, FloatService.class);
			intent.putExtra(RequestHandler.ACTION, RequestHandler.ACTION_ACTIVITY_DESTROYED);
			// DISPLAY_FLOAT here, unlike DISPLAY_NO_CHANGE in sendRequest, asks the service to
			// switch the player to its floating display.
			intent.putExtra(RequestHandler.DISPLAY, RequestHandler.DISPLAY_FLOAT);
			startService(intent);
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		startActivity(new Intent(this, ConfigActivity.class));
	}

	@Override
	public void OnSearchBoxInteraction(int mode, String query) {
		// The tab fragment is found by tag on each search; the box supplies mode and query, the
		// tab only which list kind to show.
		TabsHorizontalFragment tabs
			= (TabsHorizontalFragment) getSupportFragmentManager().findFragmentByTag(TABS_TAG);
		showList(tabs.getSelectedTabName(), mode, query);
	}

	@Override
	public void onSelectedTabInteraction(String tabName) {
		SearchBoxFragment searchBox = (SearchBoxFragment) getSupportFragmentManager()
			.findFragmentByTag(SearchBoxFragment.TAG);
		// A tab change reuses the box's current mode and query, so switching tabs repeats the same
		// search as the other list kind.
		showList(tabName, searchBox.getSearchMode(), searchBox.getQueryValue());
	}

	private void showList(String tabName, int mode, String query) {
		Fragment fragment;
		if (TabsHorizontalFragment.TAB_PLAYLIST_LIST.equals(tabName)) {
			fragment = PlaylistListFragment.newInstance(mode, query);
		} else {
			fragment = VideoListFragment.newInstance(mode, query);
		}
		// replace removes the previous list fragment, so the container holds one list at a time;
		// the commit runs later, not at once.
		getSupportFragmentManager().beginTransaction().replace(R.id.listContainer, fragment).commit();
	}

	/**
	 * Starts FloatService with a video or playlist. The first display stays the handler's
	 * default, full screen; later requests leave the display as it is.
	 */
	public void sendRequest(String type, String id, String behavior, int index, String title) {
		Intent intent = new Intent(this, FloatService.class);
		intent.putExtra(RequestHandler.ACTION, RequestHandler.ACTION_SEND_ID);
		intent.putExtra(RequestHandler.SEND_ID_TYPE, type);
		intent.putExtra(RequestHandler.SEND_ID_ID, id);
		intent.putExtra(RequestHandler.SEND_ID_BEHAVIOR, behavior);
		intent.putExtra(RequestHandler.SEND_ID_INDEX, index);
		intent.putExtra(RequestHandler.SEND_ID_TITLE, title);
		// The status bar height is measured from this activity and sent with every request.
		intent.putExtra(RequestHandler.STATUS_BAR_HEIGHT, WindowInfo.getStatusBarHeight(this));
		intent.putExtra(RequestHandler.DISPLAY, RequestHandler.DISPLAY_NO_CHANGE);
		startService(intent);
		// Set right after the start request; only a "close" broadcast clears it.
		isPlayerOpen = true;
	}

	/**
	 * Shows the tap menu at the tapped row: its place in its window and its width, with the
	 * caller's args added.
	 */
	public void showVideoTapMenuDialog(String type, String id, String title, View view, Bundle args) {
		Bundle arguments = new Bundle();
		arguments.putString("type", type);
		arguments.putString("id", id);
		arguments.putString("title", title);
		int[] location = new int[2];
		// x and y are relative to the row's window, not the screen; h is WRAP_CONTENT (-2), a
		// layout flag rather than a pixel height.
		view.getLocationInWindow(location);
		arguments.putInt("x", location[0]);
		arguments.putInt("y", location[1]);
		arguments.putInt("w", view.getWidth());
		arguments.putInt("h", ViewGroup.LayoutParams.WRAP_CONTENT);
		// putAll runs last, so a caller's key of the same name (type, id, title, x, y, w, h)
		// overrides the value set above.
		if (args != null) {
			arguments.putAll(args);
		}
		SearchVideoTapMenuDialogFragment dialog = new SearchVideoTapMenuDialogFragment();
		dialog.setArguments(arguments);
		dialog.show(getSupportFragmentManager(), "SearchVideoTapMenuDialogFragment");
	}

	@Override
	public void OnPlayerStateReceive(Context context, Intent intent) {
		// Only "close" changes the flag; other states leave it, and only sendRequest sets it back
		// to true.
		if ("close".equals(intent.getStringExtra("changeState"))) {
			isPlayerOpen = false;
		}
	}
}
