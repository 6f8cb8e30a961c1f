/*
 * Connects a WebView page to Java in both directions. ScriptString builds "javascript:" URLs that
 * call player functions in the page when loaded. The @JavascriptInterface methods receive the
 * page's calls and re-post each one through a Handler to an OnScriptCallBack. Query scripts wrap
 * the page function in javascriptCallback with a method id, so the result returns later through
 * javascriptCallback as a ReturnValue tagged with that id.
 */
package sgw.seegoatworks.android.app.floattube.youtube;

import android.os.Handler;
import android.webkit.JavascriptInterface;

public class ScriptCallBack {
	/**
	 * JavaScript object name used both when the bridge is registered and inside callbackPrefix;
	 * the two must match for query results to come back.
	 */
	static final String name = "android";
	
	/**
	 * Method ids embedded in query scripts and handed back unchanged to onMethodCallbackL;
	 * YouTubePlayerView repeats these values, so both sets must stay equal.
	 */
	public static final int Previous = 9;
	public static final int Next = 8;
	public static final int GetPlaylistIndex = 7;
	public static final int GetPlaylist = 6;
	public static final int GetDuration = 5;
	public static final int GetCurrentTime = 4;
	public static final int GetVolume = 3;
	public static final int IsMuted = 2;
	
	
	/**
	 * Player state codes passed through onPlayerStateChange; YouTubePlayerView repeats the same
	 * values.
	 */
	public static final int STATE_NONE = -1;
	public static final int STATE_BUFFERING = 3;
	public static final int STATE_PAUSED = 2;
	public static final int STATE_PLAYING = 1;
	public static final int STATE_ENDED = 0;
	public static final int STATE_CUED = 5;
	
	private static final String prefix = "javascript:";
	/**
	 * For example, GetVolume yields "javascript:android.javascriptCallback( 3, getVolume() )", so
	 * the page evaluates getVolume() and passes its result to javascriptCallback.
	 */
	private static final String callbackPrefix = prefix + name + ".javascriptCallback( ";
	
	
	private OnScriptCallBack onPlayerCallback;
	private Handler handler;
	
	
	interface OnScriptCallBack {
		public void onPlayerReadyL();
		public void onPlayerStateChangeL(int playerState, boolean isPlaylist);
		public void onTouchedL();
		public void onPlayingL(int cuedIndex, int listSize, int currentTime, int cuedDuration);
		public void onMethodCallbackL(int callMethod, ReturnValue value);
	}
	
	public class ReturnValue {
		private String valueStr = "";
		private int valueInt = -1;
		private boolean valueBool = false;
		private boolean isInt = false;
		private boolean isBoolean = false;
		
		/**
		 * Only the float parse decides isInt, because it runs second and overwrites the first
		 * result. "12" gives 12, "12.7" gives 12, and "abc" keeps -1 with isInt false. An integer
		 * too large for int, such as "3000000000", saturates to Integer.MAX_VALUE. Null fails both
		 * parses, and the exceptions are caught.
		 */
		public ReturnValue(String value) {
			this.valueStr = value;
			try {
				this.valueInt = Integer.parseInt(value);
				isInt = true;
			}catch(Exception e) {
				isInt = false;
			}
			try {
				this.valueInt = (int)Float.parseFloat(value);
				isInt = true;
			}catch(Exception e) {
				isInt = false;
			}
			// isBoolean is true only for "true" or "false", and valueBool only for "true", both
			// ignoring case.
			try {
				this.valueBool = Boolean.parseBoolean(value);
				isBoolean = valueBool || "false".equalsIgnoreCase(value);
			}catch(Exception e) {
				isBoolean = false;
			}
		}
		
		public String getString() { return valueStr; }
		public int getInt() { return valueInt; }
		public boolean getBoolean() { return valueBool; }
		
		public boolean isInt() { return isInt; }
		public boolean isBoolean() { return isBoolean; }
		
	}
	
	
	/**
	 * Handler() binds to the constructing thread's Looper, so every listener call runs on that
	 * thread; the thread must have a Looper.
	 */
	ScriptCallBack(OnScriptCallBack scriptCallBack) {
		this.onPlayerCallback = scriptCallBack;
		handler = new Handler();
	}
	
	/**
	 * Each method returns a URL for loadUrl. Methods built on callbackPrefix deliver their result
	 * later through javascriptCallback; the others return nothing to Java.
	 */
	static class ScriptString {
		
		static String filePathStr() {
			String url = "file:///android_asset/youtube.html";
			return url;
		}
		
		static String initStr(int playerWidth, int playerHeight) {
			String scriptStr = prefix + "init(" + playerWidth + "," + playerHeight + ")";
			return scriptStr;
		}
		
		static String cueVideoByIdStr(String videoId) {
			String scriptStr = prefix + "cueVideoById(" + jsString(videoId) + " )";
			return scriptStr;
		}
		
		static String cuePlaylistStr(String listName, String listId) {
			String scriptStr = prefix + "cuePlaylist(" + jsString(listName) + "," + jsString(listId) + ")";
			return scriptStr;
		}
		
		private static String jsString(String value) {
			String str = String.valueOf(value);
			StringBuilder sb = new StringBuilder("'");
			for (int i = 0; i < str.length(); i++) {
				char c = str.charAt(i);
				if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9') || c == '-' || c == '_') {
					sb.append(c);
				} else {
					String hex = Integer.toHexString(c);
					sb.append("\\u");
					for (int j = hex.length(); j < 4; j++) sb.append('0');
					sb.append(hex);
				}
			}
			sb.append('\'');
			return sb.toString();
		}
		
		static String playStr() {
			String scriptStr = prefix + "play()";
			return scriptStr;
		}
		
		static String pauseStr() {
			String scriptStr = prefix + "pause()";
			return scriptStr;
		}
		
		static String stopStr() {
			String scriptStr = prefix + "stop()";
			return scriptStr;
		}
		
		static String seekToStr(int seconds, boolean allowSeekAhead) {
			// Arguments go through as quoted strings, for example seekToStr(30, true) gives
			// "javascript:seekTo('30','true')".
			String scriptStr = prefix + "seekTo('" + seconds + "','" + allowSeekAhead + "')";
			return scriptStr;
		}
		
		static String previousStr() {
			String scriptStr = callbackPrefix + Previous + ", previous() )";
			return scriptStr;
		}
		
		static String nextStr() {
			String scriptStr = callbackPrefix + Next + ", next() )";
			return scriptStr;
		}
		
		static String playVideoAtStr(int index) {
			String scriptStr = prefix + "playVideoAt('" + index + "' )";
			return scriptStr;
		}
		
		static String muteStr() {
			String scriptStr = prefix + "mute()";
			return scriptStr;
		}
		
		static String unMuteStr() {
			String scriptStr = prefix + "unMute()";
			return scriptStr;
		}
		
		static String isMutedStr() {
			String scriptStr = callbackPrefix + IsMuted + ", isMuted() )";
			return scriptStr;
		}
		
		static String setVolumeStr(int setValue) {
			String scriptStr = prefix + "setVolume('" + setValue + "')";
			return scriptStr;
		}
		
		static String getVolumeStr() {
			String scriptStr = callbackPrefix + GetVolume + ", getVolume() )";
			return scriptStr;
		}
		
		static String setSizeStr(int width, int height) {
			String scriptStr = prefix + "setSize('" + width + "','" + height + "')";
			return scriptStr;
		}
		
		static String getCurrentTimeStr() {
			String scriptStr = callbackPrefix + GetCurrentTime + ", getCurrentTime() )";
			return scriptStr;
		}
		
		static String getDurationStr() {
			String scriptStr = callbackPrefix + GetDuration + ", getDuration() )";
			return scriptStr;
		}
		
		static String getPlaylistStr() {
			String scriptStr = callbackPrefix + GetPlaylist + ", getPlaylist() )";
			return scriptStr;
		}
		
		static String getPlaylistIndexStr() {
			String scriptStr = callbackPrefix + GetPlaylistIndex + ", getPlaylistIndex() )";
			return scriptStr;
		}
		
	}
	
	
	/**
	 * The page calls these methods on the WebView's bridge thread, so each one posts to handler
	 * instead of calling the listener directly.
	 */
	@JavascriptInterface
	public void onPlayerReady() {
		handler.post(new Runnable() {
			public void run() {
				onPlayerCallback.onPlayerReadyL();
			}
		});
	}
	
	@JavascriptInterface
	public void onPlayerStateChange(final int playerState, final boolean isPlaylist) {
		handler.post(new Runnable() {
			public void run() {
				onPlayerCallback.onPlayerStateChangeL(playerState, isPlaylist);
			}
		});
	}
	
	@JavascriptInterface
	public void onTouched() {
		handler.post(new Runnable() {
			public void run() {
				onPlayerCallback.onTouchedL();
			}
		});
	}
	
	@JavascriptInterface
	public void onPlaying(final int cuedIndex, final int listSize, final int currentTime, final int cuedDuration) {
		handler.post(new Runnable() {
			public void run() {
				onPlayerCallback.onPlayingL(cuedIndex, listSize, currentTime, cuedDuration);
			}
		});
	}
	
	@JavascriptInterface
	public void javascriptCallback(final int methodId, final String value) {
		// The value is parsed on the bridge thread before posting, and the immutable result is
		// handed to the handler thread.
		final ReturnValue returnValue = new ReturnValue(value);
		handler.post(new Runnable() {
			public void run() {
				onPlayerCallback.onMethodCallbackL(methodId, returnValue);
			}
		});
	}
}
