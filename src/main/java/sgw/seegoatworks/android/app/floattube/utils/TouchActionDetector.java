/*
 * Declares gesture codes for taps, long and double taps, drag phases and flings. At construction
 * it captures the platform's touch, double-tap and fling thresholds, along with the tap and
 * double-tap timeouts. It also keeps the listener passed to the constructor, whose single method
 * takes one of these codes.
 */
package sgw.seegoatworks.android.app.floattube.utils;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

public class TouchActionDetector {

	public static final int ACTION_NONE = 0;
	public static final int ACTION_TAP = 1;
	public static final int ACTION_LONG_TAP = 2;
	public static final int ACTION_DOUBLE_TAP = 3;
	public static final int ACTION_DRAG_START = 4;
	public static final int ACTION_DRAGGING = 5;
	public static final int ACTION_DRAG_END = 6;
	public static final int ACTION_WIDE_TAP = 7;
	public static final int ACTION_NARROW_TAP = 8;
	public static final int ACTION_FLING = 9;
	
	private int mTouchSlop;
	private int mDoubleTapSlop;
	private int mMaximumFlingVelocity;
	private int mMinimumFlingVelocity;
	private int mTapTimeout;
	private int mDoubleTapTimeout;
	
	private OnTouchActionListener mListener;
	
	
	
	public TouchActionDetector(Context context, OnTouchActionListener listener) {
		mListener = listener;
		
        // Slop and velocity values are scaled to the display density of this context, while the
        // two timeouts are fixed milliseconds read from static ViewConfiguration methods.
        ViewConfiguration vc = ViewConfiguration.get(context);
        mTouchSlop = vc.getScaledTouchSlop();
        mDoubleTapSlop = vc.getScaledDoubleTapSlop();
        mMaximumFlingVelocity = vc.getScaledMaximumFlingVelocity();
        mMinimumFlingVelocity = vc.getScaledMinimumFlingVelocity();
        
        mTapTimeout = ViewConfiguration.getTapTimeout();
        mDoubleTapTimeout = ViewConfiguration.getDoubleTapTimeout();
	}
	
	
	
	public void onTouchEvent(MotionEvent e) {
		int action = e.getAction();
        switch (action) {
        
        	case MotionEvent.ACTION_DOWN:
				
				break;
        	case MotionEvent.ACTION_UP:
        		
        		break;
        	case MotionEvent.ACTION_MOVE:

        		break;
        	case MotionEvent.ACTION_CANCEL:

        		break;
        }
        
        
	}
	
	
	/**
	 * As a non-static inner class, it can only be instantiated through an enclosing
	 * TouchActionDetector instance.
	 */
	public abstract class OnTouchActionListener {
		public abstract void onTouchAction(int action);
	}
}
