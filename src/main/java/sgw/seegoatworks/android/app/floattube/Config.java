/*
 * Reads and writes single int and string settings in the app's default SharedPreferences, and
 * holds the tap action values with the default action for each tap kind.
 */
package sgw.seegoatworks.android.app.floattube;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * App settings kept in the default SharedPreferences. The tap action values are the ones the
 * settings' value arrays list.
 */
public class Config {
	/**
	 * Saved as-is under the tap action keys, so a value changed here no longer matches one already
	 * stored.
	 */
	public static final String SEARCH_LIST_TAP_NOW = "now";
	public static final String SEARCH_LIST_TAP_QUEUE = "queue";
	public static final String SEARCH_LIST_TAP_DIALOG = "dialog";
	public static final String SEARCH_LIST_TAP_ITEMS = "items";

	public static final String DEF_VIDEO_TAP_ACTION = SEARCH_LIST_TAP_NOW;
	public static final String DEF_VIDEO_LONG_TAP_ACTION = SEARCH_LIST_TAP_DIALOG;
	public static final String DEF_PLAYLIST_TAP_ACTION = SEARCH_LIST_TAP_ITEMS;
	public static final String DEF_PLAYLIST_LONG_TAP_ACTION = SEARCH_LIST_TAP_DIALOG;

	private static SharedPreferences getPreferences(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context);
	}

	public static int getInt(Context context, String key, int defValue) {
		return getPreferences(context).getInt(key, defValue);
	}

	public static void setInt(Context context, String key, int value) {
		// commit writes to storage before it returns and runs on the caller's thread, unlike
		// apply.
		getPreferences(context).edit().putInt(key, value).commit();
	}

	public static String getString(Context context, String key, String defValue) {
		return getPreferences(context).getString(key, defValue);
	}

	public static void setString(Context context, String key, String value) {
		getPreferences(context).edit().putString(key, value).commit();
	}
}
