/*
 * Shared base for gestures that move or resize the video window. It holds the video view, the two
 * button bar views and their WindowManager params, along with the screen size. windowUpdate is the
 * common apply step: it enforces the minimum size, keeps the window on screen below the status
 * bar, moves the bars to sit above and below it, and pushes every change to the WindowManager.
 * Subclasses report what happened through onTouchEvent as an int code.
 */
package sgw.seegoatworks.android.app.floattube.services;

import android.content.Context;
import android.graphics.Point;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import sgw.seegoatworks.android.app.floattube.youtube.YouTubePlayerView;

public abstract class DisplayTouchAction {
    protected View mainView;
    protected View aboveView;
    protected View belowView;
    protected WindowManager wm;
    protected WindowManager.LayoutParams mainParams;
    protected WindowManager.LayoutParams aboveParams;
    protected WindowManager.LayoutParams belowParams;
    protected int statusBarHeight = 0;
    /**
     * Read once in the constructor, so later changes to the display size are not seen by this
     * instance.
     */
    protected Point wSize;

    public DisplayTouchAction(View view) {
        mainView = view;
        wm = (WindowManager) view.getContext().getSystemService(Context.WINDOW_SERVICE);
        // Throws ClassCastException unless the view already carries WindowManager.LayoutParams.
        mainParams = (WindowManager.LayoutParams) view.getLayoutParams();

        wSize = new Point();
        wm.getDefaultDisplay().getSize(wSize);
    }

    public void setStatusBarHeight(int statusBarHeight) {
        this.statusBarHeight = statusBarHeight;
    }

    public void setAboveView(View view) {
        aboveView = view;
        aboveParams = (WindowManager.LayoutParams) view.getLayoutParams();
    }

    public void setBelowView(View view) {
        belowView = view;
        belowParams = (WindowManager.LayoutParams) view.getLayoutParams();
    }

    protected void windowUpdate() {
        int width  = mainParams.width;
        int height = mainParams.height;
        // The minimum window size is 356x200, applied before the position is kept on screen.
        if(width < YouTubePlayerView.minWidth) width = YouTubePlayerView.minWidth;
        if(height < YouTubePlayerView.minHeight) height = YouTubePlayerView.minHeight;
        mainParams.width = width;
        mainParams.height = height;

        int left = mainParams.x;
        int top  = mainParams.y;
        // Clamp example: on a 1080 by 1920 screen with a status bar of 50, a 480x270 window at x
        // 700, y 1700 moves to x 600 and y 1920 - 270 - 50 = 1600.
        if (left > wSize.x - mainParams.width) left = wSize.x - mainParams.width;
        else if (left < 0) left = 0;
        if (top > wSize.y - mainParams.height - statusBarHeight)
            top = wSize.y - mainParams.height - statusBarHeight;
        else if (top < 0) top = 0;

        mainParams.x = left;
        mainParams.y = top;

        // The bars are updated after the clamp so they follow the final position.
        aboveParamsUpdate();
        belowParamsUpdate();

        wm.updateViewLayout(mainView, mainParams);
        // A bar is only updated while it is attached, because updateViewLayout fails for a view
        // that is not in the window.
        if(aboveView.getParent() != null)
            wm.updateViewLayout(aboveView, aboveParams);
        if(belowView.getParent() != null)
            wm.updateViewLayout(belowView, belowParams);
    }

    protected void aboveParamsUpdate() {
        aboveParams.x = mainParams.x;
        // The bar's bottom edge meets the video's top edge, and the bar keeps its own height.
        aboveParams.y = mainParams.y - aboveParams.height;
        aboveParams.width = mainParams.width;
        aboveView.setLayoutParams(aboveParams);
    }

    protected void belowParamsUpdate() {
        belowParams.x = mainParams.x;
        // The bar starts at the video's bottom edge.
        belowParams.y = mainParams.y + mainParams.height;
        belowParams.width = mainParams.width;
        belowView.setLayoutParams(belowParams);
    }

    protected void setWindowParams() {
        // Reads the params again from the views, for use after the views have been given new
        // params objects.
        mainParams  = (WindowManager.LayoutParams) mainView.getLayoutParams();
        aboveParams = (WindowManager.LayoutParams) aboveView.getLayoutParams();
        belowParams = (WindowManager.LayoutParams) belowView.getLayoutParams();
    }

    public abstract int onTouchEvent(MotionEvent event);

    public void destroy() {
        mainView = null;
        aboveView = null;
        belowView = null;
        wm = null;
        mainParams = null;
        aboveParams = null;
        belowParams = null;
        wSize = null;
    }
}
