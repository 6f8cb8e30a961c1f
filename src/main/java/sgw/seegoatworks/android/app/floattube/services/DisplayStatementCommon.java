/*
 * Base class for the full-screen and floating modes. It adds, updates and removes the overlay
 * views through WindowManager, and records the result in DisplayManager's attached and shown
 * flags. It also places the two bar windows from the video params and runs a single delayed task
 * that hides the buttons. The constructor calls the subclass's initialize or onChangedStatement at
 * once, depending on whether a window is already attached. Both bar params are DisplayManager's
 * shared objects, so each computation overwrites what the last one set.
 */
package sgw.seegoatworks.android.app.floattube.services;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;

import sgw.seegoatworks.android.app.floattube.Config;

public abstract class DisplayStatementCommon implements View.OnClickListener, View.OnTouchListener {
	/**
	 * Holds the one pending hide task, if any, so that it can be cancelled or replaced.
	 */
	private Runnable runnable;
	private Handler handler = new Handler();

	private WindowManager wm;
	protected Context context;
	protected int statusBarHeight = 0;
	protected DisplayManager displayManager;


	private class HideButtonsRunnable implements Runnable {
		private View v1;
		private View v2;
		
		private HideButtonsRunnable(View v1, View v2) {
			this.v1 = v1;
			this.v2 = v2;
		}
		
		@Override
		public void run() {
			// Goes through detachButtons(View), so each removed view also sets DisplayManager's
			// buttons flag to false.
			detachButtons(v1);
			detachButtons(v2);
		}
	}
	
	public DisplayStatementCommon(Context context, DisplayManager displayManager) {
		this.context = context;
		this.displayManager = displayManager;
		wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		
		ViewManager vm = displayManager.getViewManager();
		
		// This runs before the subclass's fields are initialized, so these two methods cannot rely
		// on them yet.
		if (displayManager.isAttachWindow()) {
			onChangedStatement(vm);
		} else {
			initialize(vm);
		}
	}

	public void setStatusBarHeight(int statusBarHeight) {
		this.statusBarHeight = statusBarHeight;
	}

	public void mask() {
		displayManager.getViewManager().getMaskView().mask();
	}

	public void unMask() {
		displayManager.getViewManager().getMaskView().unMask();
	}

	public abstract void initialize(ViewManager vm);
	public abstract void onChangedStatement(ViewManager vm);
	public abstract void attachWindow(ViewManager vm);
	public abstract void detachWindow(ViewManager vm);
	public abstract void attachButtons(ViewManager vm);
	public abstract void detachButtons(ViewManager vm);
	public abstract void onWindowSizeChanged(ViewManager vm);
	public abstract void destroy(ViewManager vm); 
	
	protected void attachWindow(View view, WindowManager.LayoutParams params) {
		// A view with no parent is added as a new window; one already shown is only relaid out, so
		// calling this twice does not add it twice.
		if (view.getParent() == null) {
			wm.addView(view, params);
		} else {
			updateWindow(view, params);
		}
		displayManager.isAttachWindow(true);
	}

	protected void updateWindow(View view, WindowManager.LayoutParams params) {
		if (view.getParent() != null) {
			wm.updateViewLayout(view, params);
		}
	}

	protected void detachWindow(View view) {
		if (view.getParent() != null) {
			// The view is removed at once, not after the next layout pass. The flag is set false
			// even when nothing was attached.
			wm.removeViewImmediate(view);
		}
		displayManager.isAttachWindow(false);
	}
	
	protected void attachButtons(View view, WindowManager.LayoutParams params) {
		if (view.getParent() == null) {
			wm.addView(view, params);
		} else {
			updateButtons(view, params);
		}
		displayManager.isShowButtons(true);
	}
	
	protected void updateButtons(View view, WindowManager.LayoutParams params) {
		if (view.getParent() != null) {
			wm.updateViewLayout(view, params);
		}
	}
	
	protected void detachButtons(View view) {
		if (view.getParent() != null) {
			wm.removeViewImmediate(view);
		}
		displayManager.isShowButtons(false);
	}

	protected void changeStatement() {
		displayManager.changeStatement();
	}
	
	protected void closeWindow() {
		displayManager.closeWindow();
	}
	
	/**
	 * Only the right and bottom edges are clamped, and the status bar height is taken off the
	 * usable height; a negative x or y stays as it is. Example: a 1080 by 1920 window, a 640 by
	 * 360 video and a status bar of 60 give a maxX of 440 and a maxY of 1500, so an x of 600
	 * becomes 440. The passed object is changed and also returned.
	 */
	protected WindowManager.LayoutParams getAdjustVideoParams(WindowManager.LayoutParams videoParams, int windowWidth, int windowHeight) {
		int maxX = windowWidth - videoParams.width;
		int maxY = windowHeight - videoParams.height - statusBarHeight;
		
		if (maxX < videoParams.x) {
			videoParams.x = maxX;
		}
		if (maxY < videoParams.y) {
			videoParams.y = maxY;
		}
		
		return videoParams;
	}

	protected WindowManager.LayoutParams getComputedAboveButtonsParams(WindowManager.LayoutParams videoParams) {
		WindowManager.LayoutParams aboveButtonsParams = displayManager.getAboveButtonsParams();
		aboveButtonsParams.x = videoParams.x;
		// The bar sits directly on top of the video: a 100-pixel bar over a video at y 300 goes at
		// y 200.
		aboveButtonsParams.y = videoParams.y - aboveButtonsParams.height;
		aboveButtonsParams.width = videoParams.width;
		
		return aboveButtonsParams;
	}

	protected WindowManager.LayoutParams getComputedBellowButtonsParams(WindowManager.LayoutParams videoParams) {
		WindowManager.LayoutParams bellowButtonsParams = displayManager.getBellowButtonsParams();
		bellowButtonsParams.x = videoParams.x;
		// The lower area starts where the video ends: a video at y 300 and 360 high puts it at y
		// 660.
		bellowButtonsParams.y = videoParams.y + videoParams.height;
		bellowButtonsParams.width = videoParams.width;
		
		return bellowButtonsParams;
	}


	public abstract void postHideButtonsTimer();
	
	protected void postHideButtonsTimer(View v1, View v2) {
    	// Any earlier hide is cancelled first, so at most one is pending and the delay restarts on
    	// each call.
    	if (runnable != null) {
    		handler.removeCallbacks(runnable);
    	}
    	runnable = null;
    	runnable = new HideButtonsRunnable(v1, v2);
    	
		// The delay in milliseconds comes from Config.getInt, which is given 5000 as its last
		// argument.
		int milliSecond = Config.getInt(context, "", 5000);
		
    	handler.postDelayed(runnable, milliSecond);
	}
	
	public abstract void stopHideButtonsTimer();
	/**
	 * Shared cancel that DisplayManager calls before replacing a statement, so that an old timer
	 * cannot remove the new mode's buttons.
	 */
	protected void stopHideButtonsTimerL() {
    	if (runnable != null) {
    		handler.removeCallbacks(runnable);
    	}
    	runnable = null;
	}
}
