/*
 * Owns the overlay windows of the player: the views from ViewManager and three WindowManager
 * parameter sets, one each for the video, the bar above it and the area below it. All layout,
 * touch and click work is passed to the current DisplayStatementCommon, which is either
 * full-screen or floating and is replaced on each mode switch. The statement reports back through
 * isAttachWindow(boolean) and isShowButtons(boolean), and these flags drive the phone-call
 * handling. A request method must run before attach, show, touch or click calls, since they all
 * use the current statement.
 */
package sgw.seegoatworks.android.app.floattube.services;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import sgw.seegoatworks.android.app.floattube.R;

public class DisplayManager implements View.OnClickListener, View.OnTouchListener {

	private Context context;
	private ViewManager viewManager;
	private WindowManager.LayoutParams videoLayoutParams;
	private WindowManager.LayoutParams aboveButtonsParams;
	private WindowManager.LayoutParams bellowButtonsParams;

	private DisplayStatementCommon displayStatement;

	private int statusBarHeight = 0;
	private boolean isAttachWindow;
	private boolean isShowButtons;
	private TelephonyManager mTelephonyManager;
	/**
	 * These flags record that a ringing call made this class pause playback or remove the window,
	 * so the idle state only undoes what was done here and not a pause the user chose.
	 */
	private boolean isPauseRinging = false;
	private boolean isDetachRinging = false;
	
	private PhoneStateListener mPhoneStateListener = new PhoneStateListener() {
		@Override
		public void onCallStateChanged(int state, String number) {
			YouTubeWrapperView youtubeWrapper = viewManager.getYoutubeWrapperView();
			switch (state) {
			case TelephonyManager.CALL_STATE_RINGING:
				// The window is removed while the phone rings, and the buttons go first so no bar
				// is left without its video.
				if (youtubeWrapper.isPlaying()) {
					youtubeWrapper.pause();
					isPauseRinging = true;
				}
				if (isAttachWindow) {
					hideButtons();
					detachWindow();
					isDetachRinging = true;
				}
				break;

			case TelephonyManager.CALL_STATE_IDLE:
				if (!youtubeWrapper.isPlaying() && isPauseRinging) {
					youtubeWrapper.play();
					isPauseRinging = false;
				}
				// The window comes back only if it is currently detached and the ringing call was
				// what detached it.
				if (!isAttachWindow && isDetachRinging) {
					attachWindow();
					showButtons();
					isDetachRinging = false;
				}
				break;

			default:
				break;
			}
		}
	};


	public DisplayManager(Context context) {
		this.context = context;
        
		viewManager = new ViewManager();
		viewManager.inflateViews(context);

		mTelephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
		// destroy unregisters this listener with LISTEN_NONE. Registered once the views exist,
		// as the listener may be told the current state at once.
		mTelephonyManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);


		int buttonsHeight = context.getResources().getDimensionPixelSize(R.dimen.float_buttons_height);
		int bellowViewsHeight = context.getResources().getDimensionPixelSize(R.dimen.float_bellow_views_height);

        // TYPE_PHONE shows the video above other apps. FLAG_NOT_FOCUSABLE keeps key input with the
        // app behind it, and FLAG_NOT_TOUCH_MODAL passes touches outside the window through to
        // that app.
        this.videoLayoutParams = new WindowManager.LayoutParams(
        		WindowManager.LayoutParams.TYPE_PHONE,
        		WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE		// isFocusable = false
        			| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
        			| WindowManager.LayoutParams.FLAG_FULLSCREEN
        			| WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,		// HW  Acc.
        		PixelFormat.TRANSLUCENT);

        this.videoLayoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        this.videoLayoutParams.x = 0;
        this.videoLayoutParams.y = 0;
        // A size of zero only holds until the statement sets the real video size.
        this.videoLayoutParams.width = 0;
        this.videoLayoutParams.height = 0;
        
        this.aboveButtonsParams = new WindowManager.LayoutParams();
        // The bars start from the video's type, flags, gravity and format, then take their own
        // heights from the dimension resources. Their x, y and width are filled in later from the
        // video params.
        this.aboveButtonsParams.copyFrom(this.videoLayoutParams);
        this.aboveButtonsParams.height = buttonsHeight;
        
        this.bellowButtonsParams = new WindowManager.LayoutParams();
        this.bellowButtonsParams.copyFrom(this.aboveButtonsParams);
        this.bellowButtonsParams.height = bellowViewsHeight;
	}
	
	public ViewManager getViewManager() {
		return viewManager;
	}

	public WindowManager.LayoutParams getVideoLayoutParams() {
		return videoLayoutParams;
	}

	/**
	 * Swaps in another object. The bar params are separate objects, so they are not affected.
	 */
	public void setVideoLayoutParams(WindowManager.LayoutParams params) {
		videoLayoutParams = params;
	}

	public WindowManager.LayoutParams getAboveButtonsParams() {
		return aboveButtonsParams;
	}

	public WindowManager.LayoutParams getBellowButtonsParams() {
		return bellowButtonsParams;
	}
	
	public void requestFullScreen() {
		// The statement constructor already runs initialize or onChangedStatement, before the
		// status bar height is set. Setting the height first and calling initialize again makes
		// the layout use it. A replaced statement's pending hide is cancelled, so it cannot hide the
		// new statement's buttons.
		if (displayStatement != null) displayStatement.stopHideButtonsTimerL();
		displayStatement = new DisplayStatementFullScreen(context, this);
		displayStatement.setStatusBarHeight(statusBarHeight);
		displayStatement.initialize(viewManager);
		attachWindow();
		showButtons();
	}
	

	public void requestFloatScreen() {
		// Same sequence as requestFullScreen, but for floating mode.
		if (displayStatement != null) displayStatement.stopHideButtonsTimerL();
		displayStatement = new DisplayStatementFloatScreen(context, this);
		displayStatement.setStatusBarHeight(statusBarHeight);
		displayStatement.initialize(viewManager);
		attachWindow();
		showButtons();
	}

	/**
	 * Only stored here. A statement gets it only when a request or changeStatement call makes a
	 * new one, so it must be set before that call to take effect.
	 */
	public void setStatusBarHeight(int statusBarHeight) {
		this.statusBarHeight = statusBarHeight;
	}
	
	public void attachWindow() {
		displayStatement.attachWindow(viewManager);
	}
	
	public void detachWindow() {
		displayStatement.detachWindow(viewManager);
	}
	
	public void showButtons() {
		displayStatement.attachButtons(viewManager);
	}
	
	public void hideButtons() {
		displayStatement.detachButtons(viewManager);
	}

	public void destroy() {
		// The phone listener is unregistered first, so a later call-state change cannot reach
		// views that are being torn down.
		mTelephonyManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_NONE);
		mTelephonyManager = null;
		
		context = null;
		videoLayoutParams = null;
		aboveButtonsParams = null;
		bellowButtonsParams = null;
		// The statement is destroyed before ViewManager, since it is given the views to release.
		displayStatement.destroy(viewManager);
		displayStatement = null;
		viewManager.selfDestroy();
		viewManager = null;
		
		isAttachWindow = false;
	}
	
	/**
	 * Called from the float button through the statement. It removes the buttons and window and
	 * cancels the pending hide before swapping the type; if the statement is neither type, the
	 * same type is kept but still rebuilt. The new statement is then set up and shown exactly as
	 * in requestFullScreen.
	 */
	public void changeStatement() {
		hideButtons();
		detachWindow();
		displayStatement.stopHideButtonsTimerL();
		if (displayStatement instanceof DisplayStatementFullScreen) {
			displayStatement = new DisplayStatementFloatScreen(context, this);
		} else if (displayStatement instanceof DisplayStatementFloatScreen) {
			displayStatement = new DisplayStatementFullScreen(context, this);
		}
		displayStatement.setStatusBarHeight(statusBarHeight);
		displayStatement.initialize(viewManager);
		attachWindow();
		showButtons();
		// This marks the window as attached no matter what the attach calls reported.
		isAttachWindow = true;
	}
	
	/**
	 * The windows are removed locally before the broadcast. FloatService is then started with the
	 * destroy action, so the stop goes through its request handling.
	 */
	public void closeWindow() {
		hideButtons();
		detachWindow();
		Intent broadcastIntent = new Intent();
		broadcastIntent.setAction("RECEIVE_ACTION");
		broadcastIntent.putExtra("changeState", "close");
		context.sendBroadcast(broadcastIntent);

		Intent intent = new Intent();
	    intent.putExtra(RequestHandler.ACTION, RequestHandler.ACTION_SERVICE_DESTROY);
	    intent.setClass(context, FloatService.class);
	    context.startService(intent);
	}

	/**
	 * A setter, despite the name: statements call it when they add or remove the video window.
	 */
	public void isAttachWindow(boolean isAttach) {
		this.isAttachWindow = isAttach;
	}

	public void isShowButtons(boolean isShow) {
		this.isShowButtons = isShow;
	}
	
	public boolean isAttachWindow() {
		return isAttachWindow;
	}
	
	public boolean isShowButtons() {
		return isShowButtons;
	}

	public void requestYoutubeID(String type, String id, String title, boolean interrupt, int index) {
		YouTubeWrapperView youtubeWrapperView = viewManager.getYoutubeWrapperView(); 
		youtubeWrapperView.requestId(type, id, title, interrupt, index);
	}
	
	
	/***************************************
	 * Event Listeners 
	 ***************************************/

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Touches on the views are handled by whichever mode is active.
		return displayStatement.onTouch(v, event);
	}

	@Override
	public void onClick(View v) {
		displayStatement.onClick(v);
	}
}
