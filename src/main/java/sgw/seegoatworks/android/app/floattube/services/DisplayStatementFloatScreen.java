/*
 * Drives the floating video window: it places the video where the user last left it, puts the two
 * button bars above and below it, and turns pinch, drag and tap gestures into resizing, moving and
 * showing the bars. initialize must run first, because it builds the pincher and dragger that
 * onTouch uses and stores the ViewManager that the timer and button methods read. The layout
 * params kept by displayManager are the shared state. attachWindow and onWindowSizeChanged write
 * them, and attachButtons and the gesture handlers read them to place the bars and to save
 * position and size to Config.
 */
package sgw.seegoatworks.android.app.floattube.services;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import sgw.seegoatworks.android.app.floattube.Config;
import sgw.seegoatworks.android.app.floattube.utils.SimpleTouchActionDetector;

public class DisplayStatementFloatScreen extends DisplayStatementCommon {
    /**
     * Made in initialize and released in destroy. Pinches go here first, and drags only reach it
     * when the pincher passes the event through.
     */
    private DisplayDragger displayDragger;
    private DisplayPincher displayPincher;
    /**
     * Kept so that touch callbacks and the hide timer can reach the layouts after initialize
     * returns.
     */
    private ViewManager viewManager;

    public DisplayStatementFloatScreen(Context context, DisplayManager displayManager) {
        super(context, displayManager);
    }

    @Override
    public void initialize(ViewManager viewManager) {
        this.viewManager = viewManager;
        VideoLayout videoLayout = viewManager.getVideoLayout();
        AboveButtonsLayout aboveButtonsLayout = viewManager.getDisplayButtonsLayout();
        BellowButtonsLayout bellowButtonsLayout = viewManager.getPlayerButtonsLayout();

        // The three layouts are set up for float mode before the gesture helpers are built. The
        // helpers read each view's layout params when they are created, so those params must
        // already be WindowManager.LayoutParams.
        videoLayout.initializeFloatScreen(this, viewManager);
        aboveButtonsLayout.initializeFloatScreen(this, viewManager);
        bellowButtonsLayout.initializeFloatScreen(this, viewManager);

        displayPincher = new DisplayPincher(videoLayout);
        // statusBarHeight is inherited, and the helpers use it to keep the window from sliding
        // under the status bar.
        displayPincher.setStatusBarHeight(statusBarHeight);
        displayPincher.setAboveView(aboveButtonsLayout);
        displayPincher.setBelowView(bellowButtonsLayout);
        displayDragger = new DisplayDragger(videoLayout);
        displayDragger.setStatusBarHeight(statusBarHeight);
        displayDragger.setAboveView(aboveButtonsLayout);
        displayDragger.setBelowView(bellowButtonsLayout);
    }

    @Override
    public void onChangedStatement(ViewManager viewManager) {
    }

    @Override
    public void attachWindow(ViewManager viewManager) {
        View videoView = viewManager.getVideoLayout();
        WindowManager.LayoutParams vParams = displayManager.getVideoLayoutParams();

        int windowWidth = viewManager.getWindowWidth();
        int windowHeight = viewManager.getWindowHeight();

        // A stored value of -10 or less is the unset marker, so a first run falls back to a
        // 480x270 window centred on screen.
        int videoX = Config.getInt(context, "float_x", -10);
        int videoY = Config.getInt(context, "float_y", -10);
        int videoWidth = Config.getInt(context, "float_width", 480);
        int videoHeight = Config.getInt(context, "float_height", 270);

        // Centring example: a window width of 1080 and a video width of 480 give x = (1080 - 480)
        // / 2 = 300.
        if(videoX <= -10) videoX = (windowWidth - videoWidth) / 2;
        vParams.x = videoX;
        if(videoY <= -10) videoY = (windowHeight - videoHeight) / 2;
        vParams.y = videoY;
        vParams.width = videoWidth;
        vParams.height = videoHeight;

        // The superclass adjusts the params against the current window size, and the result is
        // written back to displayManager so later button and gesture code sees the same values.
        vParams = super.getAdjustVideoParams(vParams, windowWidth, windowHeight);
        displayManager.setVideoLayoutParams(vParams);
        super.attachWindow(videoView, vParams);
    }

    @Override
    public void detachWindow(ViewManager viewManager) {
        View videoView = viewManager.getVideoLayout();
        super.detachWindow(videoView);
    }

    @Override
    public void attachButtons(ViewManager viewManager) {
        View aboveButtonsView = viewManager.getDisplayButtonsLayout();
        View bellowButtonsView = viewManager.getPlayerButtonsLayout();

        WindowManager.LayoutParams videoParams = displayManager.getVideoLayoutParams();
        // The bars are placed from the stored video params, so attachWindow has to have stored
        // them first.
        WindowManager.LayoutParams aParams = super.getComputedAboveButtonsParams(videoParams);
        WindowManager.LayoutParams bParams = super.getComputedBellowButtonsParams(videoParams);

        super.attachButtons(aboveButtonsView, aParams);
        super.attachButtons(bellowButtonsView, bParams);
    }

    @Override
    public void detachButtons(ViewManager viewManager) {
        View aboveButtonsView = viewManager.getDisplayButtonsLayout();
        View bellowButtonsView = viewManager.getPlayerButtonsLayout();

        super.detachButtons(aboveButtonsView);
        super.detachButtons(bellowButtonsView);
    }

    @Override
    public void onWindowSizeChanged(ViewManager viewManager) {
        VideoLayout videoView = viewManager.getVideoLayout();
        WindowManager.LayoutParams vParams = displayManager.getVideoLayoutParams();
        int windowWidth  = viewManager.getWindowWidth();
        int windowHeight = viewManager.getWindowHeight();

        // After a rotation or resize the stored params are adjusted to the new window first, and
        // the bar positions are then worked out from those adjusted params.
        vParams = super.getAdjustVideoParams(vParams, windowWidth, windowHeight);
        displayManager.setVideoLayoutParams(vParams);

        AboveButtonsLayout aboveButtonsView = viewManager.getDisplayButtonsLayout();
        BellowButtonsLayout bellowButtonsView = viewManager.getPlayerButtonsLayout();
        WindowManager.LayoutParams aParams = super.getComputedAboveButtonsParams(vParams);
        WindowManager.LayoutParams bParams = super.getComputedBellowButtonsParams(vParams);

        // The layouts are set up for float mode again before anything is attached, and the video
        // window is attached after its bars.
        videoView.initializeFloatScreen(this, viewManager);
        aboveButtonsView.initializeFloatScreen(this, viewManager);
        bellowButtonsView.initializeFloatScreen(this, viewManager);

        super.attachButtons(aboveButtonsView, aParams);
        super.attachButtons(bellowButtonsView, bParams);
        super.attachWindow(videoView, vParams);
    }

    @Override
    public void destroy(ViewManager viewManager) {
        // The gesture helpers and the stored ViewManager are dropped first. Each layout is then
        // torn down through the manager passed in, because the field is already null at that
        // point.
        displayDragger.destroy();
        displayDragger = null;
        displayPincher.destroy();
        displayPincher = null;
        this.viewManager = null;

        VideoLayout videoLayout = viewManager.getVideoLayout();
        AboveButtonsLayout aboveButtonsLayout = viewManager.getDisplayButtonsLayout();
        BellowButtonsLayout bellowButtonsLayout = viewManager.getPlayerButtonsLayout();

        videoLayout.destroy(viewManager);
        aboveButtonsLayout.destroy(viewManager);
        bellowButtonsLayout.destroy(viewManager);
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        WindowManager.LayoutParams videoParams;

        int tEvent = displayPincher.onTouchEvent(event);
        // ON_EVENT blocks every other gesture, and only THROUGH_EVENT reaches the dragger. Any
        // other pincher code goes straight to the switch.
        if(DisplayPincher.ON_EVENT != tEvent) {//if pincher is working then ignore other gesture

            if (DisplayPincher.THROUGH_EVENT == tEvent) //otherwise hand the event to the dragger
                tEvent = displayDragger.onTouchEvent(event);

            // A tap on the mask shows the bars, a drag end saves the position, and a scale end
            // saves the size and then the position. Every other code returns without saving.
            switch (tEvent) {
                case SimpleTouchActionDetector.ACTION_TAP:
                    if (v instanceof MaskView) {
                        postHideButtonsTimerPreAttach();
                    }
                    return true;
                case SimpleTouchActionDetector.ACTION_DRAG_END:
                    break;
                case DisplayPincher.ON_SCALE_END:
                    // The new size is saved, and the video layout is then resized to the params
                    // the pincher left. Execution then falls through to save the position as well.
                    videoParams = displayManager.getVideoLayoutParams();
                    Config.setInt(context, "float_width", videoParams.width);
                    Config.setInt(context, "float_height", videoParams.height);

                    VideoLayout videoLayout = viewManager.getVideoLayout();
                    videoParams = displayManager.getVideoLayoutParams();
                    videoLayout.setSize(videoParams.width, videoParams.height);
                    break;
                default:
                    return true;
            }

            // remember the position after a move or a resize
            videoParams = displayManager.getVideoLayoutParams();
            Config.setInt(context, "float_x", videoParams.x);
            Config.setInt(context, "float_y", videoParams.y);
        }

        return true;
    }

    /**
     * Attaches the bars around the video's current spot before the hide timer starts, so a tap
     * makes them appear and then hide after a while.
     */
    private void postHideButtonsTimerPreAttach() {
        attachButtons(viewManager);
        postHideButtonsTimer();
    }

    @Override
    public void postHideButtonsTimer() {
        View aboveButtonsView = viewManager.getDisplayButtonsLayout();
        View bellowButtonsView = viewManager.getPlayerButtonsLayout();

        postHideButtonsTimer(aboveButtonsView, bellowButtonsView);
    }

    @Override
    public void stopHideButtonsTimer() {
        // Stops the pending hide and attaches the bars again so they stay visible.
        super.stopHideButtonsTimerL();
        attachButtons(viewManager);
    }
}
