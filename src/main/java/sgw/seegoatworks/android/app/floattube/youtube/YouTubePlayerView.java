/*
 * Hosts a local page containing the player in a WebView and drives it by loading javascript: URLs
 * built by ScriptString. init loads the asset page, and onPageFinished runs the page's init with
 * the requested size. When the page reports ready, inited becomes true and any size set earlier is
 * sent. Until then every control method does nothing, and play also waits for a touch reported by
 * the page. Query methods return nothing; their results arrive later through
 * OnPlayerCallback.onMethodCallback under the matching id.
 */
package sgw.seegoatworks.android.app.floattube.youtube;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import sgw.seegoatworks.android.app.floattube.youtube.ScriptCallBack.ReturnValue;
import sgw.seegoatworks.android.app.floattube.youtube.ScriptCallBack.ScriptString;

public class YouTubePlayerView extends WebView implements ScriptCallBack.OnScriptCallBack{
	/**
	 * adjustSize uses this size whenever the request is smaller in either dimension.
	 */
	static public final int minWidth = 356;
	static public final int minHeight = 200;
	
	private final float screenAspectRatio = 16f / 9f;
	
	public static final int STATE_NONE = -1;
	public static final int STATE_BUFFERING = 3;
	public static final int STATE_PAUSED = 2;
	public static final int STATE_PLAYING = 1;
	public static final int STATE_ENDED = 0;
	public static final int STATE_CUED = 5;
	
	/**
	 * Same values as in ScriptCallBack; callers compare onMethodCallback ids against these.
	 */
	public static final int Previous = 9;
	public static final int Next = 8;
	public static final int GetPlaylistIndex = 7;
	public static final int GetPlaylist = 6;
	public static final int GetDuration = 5;
	public static final int GetCurrentTime = 4;
	public static final int GetVolume = 3;
	public static final int IsMuted = 2;
	
	protected Context context;
	
	private int playerWidth;
	private int playerHeight;
	
	private RelativeLayout.LayoutParams params;
	
	private OnPlayerCallback callBack;
	
	/**
	 * initializing is true from init until the page reports ready, then inited is true; destroy
	 * clears both. userTouched is set by onTouchedL and is not cleared by destroy. isCalledSetSize
	 * marks a size that still has to be sent once the player is ready.
	 */
	private boolean inited = false;
	private boolean initializing = false;
	private boolean userTouched = false;
	private boolean isCalledSetSize = false;
	
	
	public interface OnPlayerCallback {
		public void onPlayerReady();
		public void onPlayerStateChange(int playerState, boolean isPlaylist);
		public void onTouched();
		public void onPlaying(int cuedIndex, int listSize, int currentTime, int cuedDuration);
		public void onMethodCallback(int callMethodId, ScriptCallBack.ReturnValue value);
	}
	
	
	public YouTubePlayerView(Context context) {
		super(context);
		constInit(context);
	}
	
	public YouTubePlayerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		constInit(context);
	}
	
	public YouTubePlayerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		constInit(context);
	}
	
	
	private void constInit(Context context) {
		this.context = context;
		
		this.setVerticalScrollBarEnabled(false);
		this.setHorizontalScrollBarEnabled(false);
		this.setVerticalFadingEdgeEnabled(false);
		this.setHorizontalFadingEdgeEnabled(false);
	}
	
	/**
	 * Setting initializing first makes doesShouldInitialize return false while the page loads.
	 * shouldOverrideUrlLoading returns true, so the WebView does not follow navigations the page
	 * starts.
	 */
	public void init(final int width, final int height) {
		this.initializing = true;
		
		WebSettings ws = getSettings();
		ws.setCacheMode(WebSettings.LOAD_NO_CACHE);
		ws.setJavaScriptEnabled(true);
		ws.setPluginState(WebSettings.PluginState.ON);
		ws.setBuiltInZoomControls(false);
		ws.setDisplayZoomControls(false);
		ws.setAppCacheEnabled(false);
		ws.setSaveFormData(false);
		ws.setAllowContentAccess(true);
		ws.setAllowFileAccess(true);
		
		String userAgent = ws.getUserAgentString();
		Log.d("webview:UserAgent", userAgent);
		
		setWebViewClient(new WebViewClient() {
			public void onPageFinished(WebView view, String url) {
				loadUrl(ScriptString.initStr(width, height));
			}
			
			public boolean shouldOverrideUrlLoading(WebView view, String url)
		    {
		        return true;
		    }
		});
		
		setWebChromeClient(new WebChromeClient() {
		});
		
		ScriptCallBack scriptCallBack = new ScriptCallBack(this);
		
		// Must come before loadUrl, because WebView injects the interface only on the next page
		// load.
		addJavascriptInterface(scriptCallBack, ScriptCallBack.name);
		
		loadUrl(ScriptString.filePathStr());
	}
	
	/**
	 * Fits a 16:9 box inside the request. For 1280x1000 (ratio 1.28), the width is kept and the
	 * height becomes (int)(1280*0.5625)=720. For 2000x720 the height is kept and the width becomes
	 * 1280. For 300x500 the result is 356x200; a zero height also falls to the minimum. The view's
	 * layout params must be RelativeLayout.LayoutParams, and the first instance is cached.
	 */
	private void adjustSize(int width, int height) {
		float aspectRate = (float)width / (float)height;
		
		if(minWidth <= width && minHeight <= height) {
			if(screenAspectRatio > aspectRate) {
				this.playerWidth = width;
				this.playerHeight = (int)(width * (1f / screenAspectRatio));
			}else if(screenAspectRatio < aspectRate) {
				this.playerWidth = (int)(height * screenAspectRatio);
				this.playerHeight = height;
			}else {
				playerWidth = width;
				playerHeight = height;
			}
		}else {
			this.playerWidth = minWidth;
			this.playerHeight = minHeight;
		}
		
		if(params == null) params = (RelativeLayout.LayoutParams)this.getLayoutParams();
		
		params.width = playerWidth;
		params.height = playerHeight;
		this.setLayoutParams(params);
	}
	
	/**
	 * Returns true only when neither initialized nor initializing, so callers run init once.
	 */
	public boolean doesShouldInitialize() {
		if(inited || initializing) return false;
		else return true;
	}
	
	public boolean isInited() {
		return inited;
	}
	
	/**
	 * Blanks the page and clears state before removing the bridge, resets the flags so control
	 * methods become no-ops, and calls super.destroy last.
	 */
	@Override
	public void destroy() {
		Log.d("YoutubeWrapperView", "exec destroy");
		loadUrl("about:blank");
		stopLoading();
		clearHistory();
		clearCache(true);
		clearMatches();
		
		removeJavascriptInterface( ScriptCallBack.name );
		
		setWebChromeClient(null);
		setWebViewClient(null);
		initializing = false;
		inited = false;
		
		super.destroy();
	}
	
	public void cueVideoById(String videoId) {
		if(inited) {
			String scriptStr = ScriptString.cueVideoByIdStr(videoId);
			loadUrl(scriptStr);
		}
	}
	
	public void cuePlaylist(String listName, String listId) {
		if(inited) {
			String scriptStr = ScriptString.cuePlaylistStr(listName, listId);
			loadUrl(scriptStr);
		}
	}
	
	public void play() {
		// Also requires a touch reported by the page through onTouchedL.
		if(inited && userTouched) {
			String scriptStr = ScriptString.playStr();
			loadUrl(scriptStr);
		}
	}
	
	public void pause() {
		if(inited) {
			String scriptStr = ScriptString.pauseStr();
			loadUrl(scriptStr);
		}
	}
	
	public void stop() {
		if(inited) {
			String scriptStr = ScriptString.stopStr();
			loadUrl(scriptStr);
		}
	}
	
	public void seekTo(int seconds, boolean allowSeekAhead) {
		if(inited) {
			String scriptStr = ScriptString.seekToStr(seconds, allowSeekAhead);
			loadUrl(scriptStr);
		}
	}
	
	/**
	 * Sent through callbackPrefix, so the page's result comes back as onMethodCallback with
	 * Previous, and with Next for next().
	 */
	public void previous() {
		if(inited) {
			String scriptStr = ScriptString.previousStr();
			loadUrl(scriptStr);
		}
	}
	
	public void next() {
		if(inited) {
			String scriptStr = ScriptString.nextStr();
			loadUrl(scriptStr);
		}
	}
	
	public void playVideoAt(int index) {
		if(inited) {
			String scriptStr = ScriptString.playVideoAtStr(index);
			loadUrl(scriptStr);
		}
	}
	
	public void mute() {
		if(inited) {
			String scriptStr = ScriptString.muteStr();
			loadUrl(scriptStr);
		}
	}
	
	public void unMute() {
		if(inited) {
			String scriptStr = ScriptString.unMuteStr();
			loadUrl(scriptStr);
		}
	}
	
	public void isMuted() {
		if(inited) {
			String scriptStr = ScriptString.isMutedStr();
			loadUrl(scriptStr);
		}
	}
	
	public void setVolume(int setValue) {
		if(inited) {
			String scriptStr = ScriptString.setVolumeStr(setValue);
			loadUrl(scriptStr);
		}
	}
	
	public void getVolume() {
		if(inited) {
			String scriptStr = ScriptString.getVolumeStr();
			loadUrl(scriptStr);
		}
	}
	
	/**
	 * Compares against the adjusted size. A request that adjustSize changes, such as 1280x1000,
	 * never matches, so it is recomputed and sent again each time. Before the player is ready, the
	 * size is only stored and flagged for onPlayerReadyL.
	 */
	public void setSize(int width, int height) {
		if(width == playerWidth && height == playerHeight) return;
		
		adjustSize(width, height);
		
		if(inited) {
			String scriptStr = ScriptString.setSizeStr(playerWidth, playerHeight);
			loadUrl(scriptStr);
		}else {
			isCalledSetSize = true;
		}
	}
	
	public void getCurrentTime() {
		if(inited) {
			String scriptStr = ScriptString.getCurrentTimeStr();
			loadUrl(scriptStr);
		}
	}
	
	public void getDuration() {
		if(inited) {
			String scriptStr = ScriptString.getDurationStr();
			loadUrl(scriptStr);
		}
	}
	
	public void getPlaylist() {
		if(inited) {
			String scriptStr = ScriptString.getPlaylistStr();
			loadUrl(scriptStr);
		}
	}
	
	public void getPlaylistIndex() {
		if(inited) {
			String scriptStr = ScriptString.getPlaylistIndexStr();
			loadUrl(scriptStr);
		}
	}
	
	
	public int getPlayerWidth() { return playerWidth; }
	
	public int getPlayerHeight() { return playerHeight; }
	
	/**
	 * May stay null; every forwarding method checks before calling.
	 */
	public void setCallBackInstance(OnPlayerCallback callBack) {
		this.callBack = callBack;
	}
	
	@Override
	public void onPlayerReadyL() {
		this.inited = true;
		this.initializing = false;
		
		if(isCalledSetSize) {
			String scriptStr = ScriptString.setSizeStr(playerWidth, playerHeight);
			this.loadUrl(scriptStr);
			isCalledSetSize = false;
		}
		
		if(callBack != null) callBack.onPlayerReady();
	}
	
	@Override
	public void onTouchedL() {
		userTouched = true;
		
		if(callBack != null) callBack.onTouched();
	}
	
	@Override
	public void onPlayingL(int cuedIndex, int listSize, int currentTime, int cuedDuration) {
		if(callBack != null) callBack.onPlaying(cuedIndex, listSize, currentTime, cuedDuration);
	}
	
	@Override
	public void onPlayerStateChangeL(int playerState, boolean isPlaylist) {
		// Only the default branch exists, so every state is forwarded unchanged.
		switch(playerState) {
		
		
		default:
			if(callBack != null) callBack.onPlayerStateChange(playerState, isPlaylist);
			break;
		}
	}
	
	@Override
	public void onMethodCallbackL(int callMethod, ReturnValue value) {
		// Only the default branch exists, so every method id and value is forwarded unchanged.
		switch(callMethod) {
		
		default:
			if(callBack != null) callBack.onMethodCallback(callMethod, value);
			break;
		}
	}
}
