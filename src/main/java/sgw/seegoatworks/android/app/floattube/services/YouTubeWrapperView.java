/*
 * Drives an embedded YouTube player view from a local play queue and keeps its on-screen controls
 * in step with the player. A screen mode calls initializeFullScreen or initializeFloatScreen. Each
 * first runs initialize, which hands the ViewManager's buttons, labels and seek bar to a
 * YouTubeUIManager, and then sizes the player. Requests enter the queue through requestId, and
 * once the player reports ready, playback starts at the queue head. Player callbacks then update
 * the UI, while the touched flag and the shared DisplayStatementCommon hide timer decide when
 * controls are enabled and auto-hidden.
 */
package sgw.seegoatworks.android.app.floattube.services;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import sgw.seegoatworks.android.app.floattube.Config;
import sgw.seegoatworks.android.app.floattube.utils.SimpleTouchActionDetector;
import sgw.seegoatworks.android.app.floattube.youtube.ScriptCallBack;
import sgw.seegoatworks.android.app.floattube.youtube.YouTubePlayerView;

public class YouTubeWrapperView extends YouTubePlayerView implements View.OnClickListener, YouTubePlayerView.OnPlayerCallback, DisplayStatementInterface {
	/**
	 * Stays false until onTouched runs. Until then initialize disables all buttons and a playing
	 * state does not enable them.
	 */
	private boolean touched = false;
	private DisplayStatementCommon displayStatementCommon;
	private SimpleTouchActionDetector sTouchDetector;
	private PlayQueueList queueList = new PlayQueueList();
	
	private final String TYPE = "type";
	private final String TYPE_VIDEO = "video";
	private final String TYPE_PLAYLIST = "playlist";
	private final String ID = "id";

	private YouTubeUIManager uiManager;
	
	public YouTubeWrapperView(Context context) {
		super(context);
		uiManager = new YouTubeUIManager(this);
	}

	public YouTubeWrapperView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		uiManager = new YouTubeUIManager(this);
	}

	public YouTubeWrapperView(Context context, AttributeSet attrs) {
		super(context, attrs);
		uiManager = new YouTubeUIManager(this);
	}

	@Override
	public void initialize(DisplayStatementCommon displayStatementCommon, ViewManager vm) {
		super.setCallBackInstance(this);
		// A new detector is made on every initialize, so tap or drag state does not carry over
		// between screen modes.
		sTouchDetector = new SimpleTouchActionDetector(context);
		this.displayStatementCommon = displayStatementCommon;
		
		ImageView playpauseButton = vm.getPlayButton();
		ImageView previousButton = vm.getPreviousButton();
		ImageView nextButton = vm.getNextButton();
		TextView titleTextView = vm.getTitleTextView();
		TextView playlistIndexTextView = vm.getPlaylistIndexTextView();
		TextView durationTextView = vm.getDurationTextView();
		TextView currentDurationTextView = vm.getCurrentDurationTextView();
		SeekBar seekBar = vm.getSeekBar();
		
		uiManager.setPlayPauseButton(playpauseButton);
		uiManager.setNextButton(nextButton);
		uiManager.setPreviousButton(previousButton);
		uiManager.setTitleTextView(titleTextView);
		uiManager.setPlaylistIndexTextView(playlistIndexTextView);
		uiManager.setDurationTextView(durationTextView);
		uiManager.setCurrentDurationTextView(currentDurationTextView);
		uiManager.setSeekBar(seekBar);
		
		// Before the first touch all buttons are disabled. After it, a view that is already
		// playing restarts the auto-hide timer and passes the playing state again to the manager,
		// which now holds the newly supplied controls.
		if (!touched) {
			uiManager.allDisableButtonsBeforeTouched();
		} else {
			if (uiManager.isPlaying()) {
				displayStatementCommon.postHideButtonsTimer();
				uiManager.isPlaying(true);
			}
		}
	}
	
	@Override
	public void initializeFullScreen(DisplayStatementCommon displayStatementCommon, ViewManager vm) {
		this.initialize(displayStatementCommon, vm);

		// Full screen takes its size from the window dimensions the ViewManager reports.
		int videoWidth = vm.getWindowWidth();
		int videoHeight = vm.getWindowHeight();
		
		// init runs only when doesShouldInitialize is true, but setSize is applied in both
		// branches, so a screen-mode switch resizes an existing player without calling init again.
		if (super.doesShouldInitialize()) {
			super.init(videoWidth, videoHeight);
			super.setSize(videoWidth, videoHeight);
		} else {
			super.setSize(videoWidth, videoHeight);
		}
	}
	
	@Override
	public void initializeFloatScreen(DisplayStatementCommon displayStatementCommon, ViewManager vm) {
		this.initialize(displayStatementCommon, vm);
		
		// Float size comes from Config, defaulting to 480 by 270 (16:9) when no value is stored.
		int videoWidth = Config.getInt(context, "float_width", 480);
		int videoHeight = Config.getInt(context, "float_height", 270);
		
		if (super.doesShouldInitialize()) {
			super.init(videoWidth, videoHeight);
			super.setSize(videoWidth, videoHeight);
		} else {
			super.setSize(videoWidth, videoHeight);
		}
	}
	
	@Override
	public void destroy(ViewManager vm) {
		super.destroy();
	}
	
	/**
	 * Queues the item. With interrupt set and the player already inited, it advances to the next
	 * queue position at once; otherwise the item waits until onPlayerReady moves to the first
	 * entry.
	 */
	public void requestId(String type, String id, String title, boolean interrupt, int index) {
		queueList.addQueue(type, id, title, interrupt, index);
		
		if (interrupt && super.isInited()) {
			playNext();
		}
	}
	
	/**
	 * Cues the current queue entry as a playlist starting at its index or as a single video, then
	 * calls removeFirst. The title is shown only once the player is inited, and a type matching
	 * neither constant cues nothing but still reaches removeFirst.
	 */
	public void playCurrent() {
		String type = queueList.getType();
		String id = queueList.getId();
		String title = queueList.getTitle();
		String index = queueList.getIndex();
		if (type.equals(TYPE_PLAYLIST)) {
			super.cuePlaylist(id, index);
			if (isInited())
				uiManager.setTitle(title);
		} else if (type.equals(TYPE_VIDEO)) {
			super.cueVideoById(id);
			if (isInited())
				uiManager.setTitle(title);
		}
		queueList.removeFirst();
	}
	
	/**
	 * playNext, playPrevious and playIndex cue something only when the queue reports that the move
	 * succeeded.
	 */
	public void playNext() {
		if (queueList.mvNext()) {
			playCurrent();
		}
	}

	public void playPrevious() {
		if (queueList.mvPrevious()) {
			playCurrent();
		}
	}
	
	public void playIndex(int index) {
		if (queueList.mv(index)) {
			playCurrent();
		}
	}
	
	public boolean isTouched() {
		return touched;
	}
	
	public boolean isPlaying() {
		return uiManager.isPlaying();
	}
	
	public void postHideButtonsTimer() {
		displayStatementCommon.postHideButtonsTimer();
	}
	
	public void stopHideButtonsTimer() {
		displayStatementCommon.stopHideButtonsTimer();
	}
	
	@Override
	public void onClick(View v) {
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {	
		int tEvent = sTouchDetector.onTouchEvent(ev);
		switch (tEvent) {
		case SimpleTouchActionDetector.ACTION_TAP:
			break;
		default:
			displayStatementCommon.onTouch(this, ev);
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public void onPlayerReady() {
		if (queueList.mvFirst())
			playCurrent();
	}

	@Override
	public void onPlayerStateChange(int state, boolean isPlaylist) {		
		switch (state) {
		case STATE_PLAYING:
			// Buttons are enabled on play only after the first touch, with isPlaylist handed to
			// setEnableButtons.
			uiManager.isPlaying(true);
			if (touched) {
				uiManager.setEnableButtons(isPlaylist);
			}
			break;
		case STATE_PAUSED:
			uiManager.isPlaying(false);
			break;
		case STATE_ENDED:
			// Playback end undoes the mask applied in onTouched and cancels the auto-hide timer.
			uiManager.isPlaying(false);
			displayStatementCommon.unMask();
			displayStatementCommon.stopHideButtonsTimer();
			break;
		}
	}
	
	@Override
	public void onTouched() {
		// The first touch marks the view as touched, masks the display and starts the auto-hide
		// timer.
		touched = true;
		displayStatementCommon.mask();
		displayStatementCommon.postHideButtonsTimer();
	}

	@Override
	public void onPlaying(int cuedIndex, int listSize, int currentTime, int cuedDuration) {	
		// Each playing report refreshes the index, duration and seek bar, then re-posts the hide
		// timer.
		uiManager.setPlaylistIndex(cuedIndex, listSize);
		uiManager.setDuration(cuedDuration);
		uiManager.initSeekBar(currentTime, cuedDuration);
		displayStatementCommon.postHideButtonsTimer();
	}

	@Override
	public void onMethodCallback(int callMethod, ScriptCallBack.ReturnValue value) {
		switch (callMethod) {
		// Results of script calls arrive here, keyed by the method that was called.
		case GetCurrentTime:
			int currentTime = value.getInt();
			uiManager.setCurrentTime(currentTime);
			break;
		case Next:	// hasNextVideo
			boolean hasNext = value.getBoolean();
			// When the player has no further video of its own, the local queue advances instead;
			// Previous below works the same way.
			if (!hasNext) playNext();
			break;
		case Previous:	// hasPreviousVideo
			boolean hasPrevious = value.getBoolean();
			if (!hasPrevious) playPrevious();
			break;
		}
	}

}
