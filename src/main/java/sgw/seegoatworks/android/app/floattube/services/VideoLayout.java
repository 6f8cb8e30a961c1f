/*
 * Root layout of the video window, with a translucent black background. It passes full-screen or
 * float-screen setup and teardown on to the YouTubeWrapperView and MaskView taken from the
 * ViewManager. It records which of the two modes it was last set up for. On every layout pass it
 * compares the current window width with the last one seen and tells the shared
 * DisplayStatementCommon when the width has changed. initialize must run before a layout pass or
 * setSize, because both dereference viewManager.
 */
package sgw.seegoatworks.android.app.floattube.services;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

public class VideoLayout extends RelativeLayout implements View.OnTouchListener, DisplayStatementInterface {
	
	private Context context;
	/**
	 * -1 means no width has been recorded yet, so the first layout pass only stores the width
	 * without notifying anyone.
	 */
	private int previousWidth = -1;
	private boolean isFullScreen;
	
	private DisplayStatementCommon displayStatementCommon;
	private ViewManager viewManager;
	
	public VideoLayout(Context context) {
		super(context);
	}
	
	public VideoLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		
	}
	public VideoLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
	}
	
	
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
        // Returning false leaves touches unconsumed by this listener.
        return false;
	}
	
	
	
    @Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Never intercepting lets every touch reach the child views, such as the player and the
        // mask.
        return false;
    }
	
	
	@Override
	public void initialize(DisplayStatementCommon displayStatementCommon, ViewManager viewManager) {
		this.viewManager = viewManager;
		this.displayStatementCommon = displayStatementCommon;
		
		this.setOnTouchListener(this);
		
		// Alpha 180 of 255 gives a semi-transparent black backdrop behind the video.
		setBackgroundColor(Color.argb(180 , 0 , 0 , 0));
		
	}
	

	@Override
	public void initializeFullScreen(DisplayStatementCommon displayStatementCommon, ViewManager viewManager) {
		// The shared setup runs first so the listener and background are in place before the
		// children switch mode.
		initialize(displayStatementCommon, viewManager);
		
		YouTubeWrapperView youtubeWrapperview = viewManager.getYoutubeWrapperView();
		youtubeWrapperview.initializeFullScreen(displayStatementCommon, viewManager);
		MaskView maskView = viewManager.getMaskView();
		maskView.initializeFullScreen(displayStatementCommon, viewManager);
		
		isFullScreen = true;
	}
	
	@Override
	public void initializeFloatScreen(DisplayStatementCommon displayStatementCommon, ViewManager viewManager) {
		initialize(displayStatementCommon, viewManager);

		YouTubeWrapperView youtubeWrapperview = viewManager.getYoutubeWrapperView();
		youtubeWrapperview.initializeFloatScreen(displayStatementCommon, viewManager);
		MaskView maskView = viewManager.getMaskView();
		maskView.initializeFloatScreen(displayStatementCommon, viewManager);				
		
		isFullScreen = false;
	}	
	
	@Override
	public void destroy(ViewManager viewManager) {
		
		YouTubeWrapperView youtubeWrapperview = viewManager.getYoutubeWrapperView();
		youtubeWrapperview.destroy(viewManager);
		MaskView maskView = viewManager.getMaskView();
		maskView.destroy(viewManager);
	}	
	
	/**
	 * Only the wrapper view is resized; this layout's own size is left to its layout parameters.
	 */
	public void setSize(int width, int height) {
		YouTubeWrapperView youtubeWrapperview = viewManager.getYoutubeWrapperView();
		youtubeWrapperview.setSize(width, height);
	}
	
	@Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
      // ウィンドウ幅が変わった場合(回転など)に通知する
      int width = viewManager.getWindowWidth();
      // Example: the first layout at width 1080 just stores 1080. A later layout at 1920 stores
      // 1920 and calls onWindowSizeChanged once. Further layouts at 1920 do nothing.
      if(previousWidth < 0) {
    	  previousWidth = width;
      }
      else {    	  
      	if(previousWidth != width) {
      		previousWidth = width;
      		displayStatementCommon.onWindowSizeChanged(viewManager);
      	}
      }
    }
	
}
