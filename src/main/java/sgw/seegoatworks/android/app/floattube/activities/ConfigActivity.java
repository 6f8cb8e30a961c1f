/*
 * Builds the settings screen in code and adds the outer group's view to the container: one search
 * group holding video, playlist and result groups, each with select rows for one preference key.
 * The activity shows the choice dialog for a row. The dialog reports the pick through
 * listSelected, which finds the row by its key in configItemMap.
 */
package sgw.seegoatworks.android.app.floattube.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;

import java.util.HashMap;

import sgw.seegoatworks.android.app.floattube.Config;
import sgw.seegoatworks.android.app.floattube.R;
import sgw.seegoatworks.android.app.floattube.views.ConfigArrayListDialogFragment;
import sgw.seegoatworks.android.app.floattube.views.ConfigItem;
import sgw.seegoatworks.android.app.floattube.views.ConfigItemGroup;
import sgw.seegoatworks.android.app.floattube.views.ConfigItemLargeGroup;
import sgw.seegoatworks.android.app.floattube.views.ConfigSelectItem;

/**
 * Settings screen: one row for each Config key the app reads. A row opens the choice dialog, and
 * the pick goes back to the row of that key.
 */
public class ConfigActivity extends Activity implements ConfigArrayListDialogFragment.ArrayListDialogCallBack {
	/**
	 * Keyed by preference key and handed to each ConfigSelectItem; listSelected looks the row up
	 * here, so each key a dialog can report needs an entry.
	 */
	private HashMap<String, ConfigItem> configItemMap = new HashMap<String, ConfigItem>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_config);

		ConfigItemLargeGroup searchGroup = new ConfigItemLargeGroup(this, R.string.config_search, "search");

		ConfigItemGroup videoGroup = new ConfigItemGroup(this, R.string.config_video, "video");
		videoGroup.addConfigItem(new ConfigSelectItem(this, R.string.config_video_tap_action, "video_tap_action",
				Config.DEF_VIDEO_TAP_ACTION, R.array.config_video_tap_labels, R.array.config_video_tap_values, configItemMap));
		videoGroup.addConfigItem(new ConfigSelectItem(this, R.string.config_video_long_tap_action, "video_long_tap_action",
				Config.DEF_VIDEO_LONG_TAP_ACTION, R.array.config_video_tap_labels, R.array.config_video_tap_values, configItemMap));
		searchGroup.addConfigItem(videoGroup);

		ConfigItemGroup playlistGroup = new ConfigItemGroup(this, R.string.config_playlist, "playlist");
		playlistGroup.addConfigItem(new ConfigSelectItem(this, R.string.config_playlist_tap_action, "playlist_tap_action",
				Config.DEF_PLAYLIST_TAP_ACTION, R.array.config_playlist_tap_labels, R.array.config_playlist_tap_values, configItemMap));
		playlistGroup.addConfigItem(new ConfigSelectItem(this, R.string.config_playlist_long_tap_action, "playlist_long_tap_action",
				Config.DEF_PLAYLIST_LONG_TAP_ACTION, R.array.config_playlist_tap_labels, R.array.config_playlist_tap_values, configItemMap));
		searchGroup.addConfigItem(playlistGroup);

		ConfigItemGroup resultGroup = new ConfigItemGroup(this, R.string.config_result, "result");
		// The only row with an int default, 25; ConfigActivityTest reads this key back with
		// Config.getInt, and picking the first choice stores 10.
		resultGroup.addConfigItem(new ConfigSelectItem(this, R.string.config_number_of_search, "number_of_search",
				25, R.array.config_number_of_search_labels, R.array.config_number_of_search_values, configItemMap));
		searchGroup.addConfigItem(resultGroup);

		// configContainer must be a ViewGroup in activity_config, or the cast fails.
		ViewGroup container = (ViewGroup) findViewById(R.id.configContainer);
		container.addView(searchGroup.getView());
	}

	/**
	 * Uses the platform fragment manager, not the support one; the tag is the name
	 * ConfigActivityTest finds the dialog by.
	 */
	public void showSelectConfigDialog(Bundle args) {
		ConfigArrayListDialogFragment dialog = new ConfigArrayListDialogFragment();
		dialog.setArguments(args);
		dialog.show(getFragmentManager(), "ConfigArrayListDialogFragment");
	}

	/**
	 * Passes the same three values on to the row registered for prefKey; the test shows this
	 * stores the value and updates the row's text.
	 */
	@Override
	public void listSelected(String prefKey, String label, String value) {
		((ConfigSelectItem) configItemMap.get(prefKey)).listSelected(prefKey, label, value);
	}
}
