/*
 * Drives the full-screen video mode: the video window covers the whole window at 0,0, and the two
 * button bars sit just above and below the player's visible height, centred vertically. Nothing is
 * saved to Config, and the window cannot be dragged or pinched. A simple tap detector is the only
 * gesture handling, and a tap on the mask shows the bars and starts the hide timer. initialize
 * must run before touches arrive, since it stores the ViewManager and creates the detector.
 */
package sgw.seegoatworks.android.app.floattube.services;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import sgw.seegoatworks.android.app.floattube.utils.SimpleTouchActionDetector;

public class DisplayStatementFullScreen extends DisplayStatementCommon {
    private ViewManager viewManager;
    /**
     * Created in initialize, and the only gesture source in this mode.
     */
    private SimpleTouchActionDetector sTouchDetector;

    public DisplayStatementFullScreen(Context context, DisplayManager displayManager) {
        super(context, displayManager);
    }

    @Override
    public void initialize(ViewManager viewManager) {
        this.viewManager = viewManager;

        VideoLayout videoLayout = viewManager.getVideoLayout();
        AboveButtonsLayout aboveButtonsLayout = viewManager.getDisplayButtonsLayout();
        BellowButtonsLayout bellowButtonsLayout = viewManager.getPlayerButtonsLayout();

        videoLayout.initializeFullScreen(this, viewManager);
        aboveButtonsLayout.initializeFullScreen(this, viewManager);
        bellowButtonsLayout.initializeFullScreen(this, viewManager);

        sTouchDetector = new SimpleTouchActionDetector(context);
    }

    @Override
    public void onChangedStatement(ViewManager viewManager) {

    }


    @Override
    public void attachWindow(ViewManager viewManager) {
        View videoView = viewManager.getVideoLayout();
        WindowManager.LayoutParams vParams = displayManager.getVideoLayoutParams();
        // The position and size are written straight into the shared params, so the float mode's
        // stored values are replaced here.
        vParams.x = 0;
        vParams.y = 0;
        vParams.width  = viewManager.getWindowWidth();
        vParams.height = viewManager.getWindowHeight();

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

        // The bars are placed around the player's visible area rather than around the whole
        // window.
        WindowManager.LayoutParams tmpParams = getParamsForFullScreen(viewManager);
        WindowManager.LayoutParams aParams = super.getComputedAboveButtonsParams(tmpParams);
        WindowManager.LayoutParams bParams = super.getComputedBellowButtonsParams(tmpParams);

        super.attachButtons(aboveButtonsView, aParams);
        super.attachButtons(bellowButtonsView, bParams);
    }

    private WindowManager.LayoutParams getParamsForFullScreen(ViewManager viewManager) {
        WindowManager.LayoutParams videoParams = displayManager.getVideoLayoutParams();
        // A copy is used so that shifting y and height for the bars leaves the shared video params
        // unchanged.
        WindowManager.LayoutParams tmpParams = new WindowManager.LayoutParams();

        tmpParams.copyFrom(videoParams);
        YouTubeWrapperView yView = viewManager.getYoutubeWrapperView();
        int windowHeight = viewManager.getWindowHeight();
        int playerHeight = yView.getPlayerHeight();
        // Example: a window height of 1080 and a player height of 608 give diffY = 236, so the
        // bars frame y 236 to 844.
        int diffY = (windowHeight - playerHeight) / 2;

        tmpParams.y += diffY;
        tmpParams.height = playerHeight;
        return tmpParams;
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
        VideoLayout videoLayout = viewManager.getVideoLayout();
        AboveButtonsLayout aboveButtonsLayout = viewManager.getDisplayButtonsLayout();
        BellowButtonsLayout bellowButtonsLayout = viewManager.getPlayerButtonsLayout();

        // The layouts are set up again, then the video is stretched to the new window size, and
        // the bars are placed after it so they use the new player height.
        videoLayout.initializeFullScreen(this, viewManager);
        aboveButtonsLayout.initializeFullScreen(this, viewManager);
        bellowButtonsLayout.initializeFullScreen(this, viewManager);

        attachWindow(viewManager);
        attachButtons(viewManager);
    }

    @Override
    public void destroy(ViewManager viewManager) {
        // The detector and ViewManager are dropped before the layouts are torn down through the
        // manager passed as an argument.
        sTouchDetector = null;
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
        // Only a tap on the mask has any effect. Every touch is consumed.
        int tEvent = sTouchDetector.onTouchEvent(event);

        switch (tEvent) {

            // The detector's tap code is only acted on when the touched view is the mask; every
            // other code falls through.
            case SimpleTouchActionDetector.ACTION_TAP:
                if (v instanceof MaskView) {
                    postHideButtonsTimerPreAttach();
                }
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Shows the bars at the centred player position first and then starts the timer that hides
     * them.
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
        // Cancels the pending hide and attaches the bars again so they stay on screen.
        super.stopHideButtonsTimerL();
        attachButtons(viewManager);
    }
}
