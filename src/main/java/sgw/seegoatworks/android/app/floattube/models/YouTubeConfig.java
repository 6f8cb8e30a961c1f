/*
 * Holds the single static Data API key that getApiKey returns.
 */
package sgw.seegoatworks.android.app.floattube.models;

public class YouTubeConfig {
	
	private static String API_KEY = "YOUR_API_KEY";
	
	public static String getApiKey() {
		return API_KEY;
	}
}
