/*
 * Keeps one process-wide map of bitmaps keyed by string, capped at maxEntries (50 by default).
 */
package sgw.seegoatworks.android.app.floattube.utils;

import android.graphics.Bitmap;

import java.util.LinkedHashMap;
import java.util.Map;

public class ImageCache extends LinkedHashMap<String, Bitmap> {
	private static final long serialVersionUID = 1L;

	private static LinkedHashMap<String,Bitmap> cachelist = new ImageCache();
	private static int maxEntries = 50;
	
	public static void putBitmap(String key, Bitmap bitmap) {
		cachelist.put(key, bitmap);
	}
	
	public static Bitmap getBitmap(String key) {
		return cachelist.get(key);
	}
	
	public static void setMaxEntries(int maxNum) {
		maxEntries = maxNum;
	}
	
	/**
	 * Checked after each put. The map keeps insertion order, so the first-inserted bitmap is
	 * removed and reads do not refresh an entry; a lowered cap trims only one entry per later put.
	 */
	@Override
	protected boolean removeEldestEntry(Map.Entry<String,Bitmap> eldest) {
		return size() > maxEntries;
	}
}
