/*
 * Classifies a stream of MotionEvents into tap and drag phases, keeping the current phase in
 * mAction between calls. Each event first updates the stored coordinates. The down, move or up
 * helper then advances the state from its previous value, and the resulting state is returned.
 * Slop, the movement allowed before a press counts as a drag, defaults to the platform's scaled
 * touch slop and can be overridden in pixels or dip.
 */
package sgw.seegoatworks.android.app.floattube.utils;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

public class SimpleTouchActionDetector {

	
	public static final int ACTION_NONE = 0;
	public static final int ACTION_TAP = 1;
	public static final int ACTION_DRAG_START = 2;
	public static final int ACTION_DRAGGING = 3;
	public static final int ACTION_DRAG_END = 4;
	public static final int ACTION_WIDE_TAP = 5;
	
	private int mAction = ACTION_NONE;
	private int mOldX;
	private int mOldY;
	private int mFirstX;
	private int mFirstY;
	private int mDiffFromFirstX;
	private int mDiffFromFirstY;
	private int mDiffFromPreviousX;
	private int mDiffFromPreviousY;
	private int mTouchSlop;
	
	private Context mContext;
	
	public SimpleTouchActionDetector(Context context) {
		mContext = context;
		ViewConfiguration vc = ViewConfiguration.get(context);
		mTouchSlop = vc.getScaledTouchSlop();
	}
	
	
	
	public int onTouchEvent(MotionEvent e) {
		// Raw screen coordinates are used, so the offsets are unaffected if the touched view
		// itself moves during the gesture.
		int x = (int) e.getRawX();
		int y = (int) e.getRawY();
		// Actions matching no case below, such as secondary pointer events, are returned as their
		// raw MotionEvent code.
		int action = e.getAction();

		
        switch (action) {
	        case MotionEvent.ACTION_DOWN:
	        	// Down records the start point used by both the first-point and the previous-point
	        	// deltas.
	        	mOldX = x;
	        	mFirstX = x;
	        	mOldY = y;
	        	mFirstY = y;
	        	actionDetectOnDown();
	            action = mAction;
	            break;
	            
	        case MotionEvent.ACTION_UP:
	            actionDetectOnUp();
	            action = mAction;
	            break;
	            
	        case MotionEvent.ACTION_MOVE: 
	        	mDiffFromFirstX = x - mFirstX;
	        	mDiffFromFirstY = y - mFirstY;
	        	mDiffFromPreviousX = x - mOldX;
	        	mDiffFromPreviousY = y - mOldY;
	        	mOldX = x;
	        	mOldY = y;
   	        	actionDetectOnMove();
	            action = mAction;
	            break;

	        case MotionEvent.ACTION_CANCEL: 
	        	// Cancel drops any drag in progress.
	        	mAction = ACTION_NONE;
	        	action = mAction;
        		break;
        }
        
        return action;
	}
	
	
	private void actionDetectOnDown() {
		
        // A new press after a finished tap or drag starts clean. A press that arrives while a drag
        // is still open keeps the drag state.
        switch (mAction) {
	        case ACTION_NONE:
	        case ACTION_TAP:
	        case ACTION_DRAG_END:
	        	mAction = ACTION_NONE;
	            break;
	            
	        case ACTION_DRAG_START:          	
	        case ACTION_DRAGGING:
	       	break;
	       	
        }
	}
	
	private void actionDetectOnMove() {

        switch (mAction) {
	        
	        // Every move after a drag has started reports DRAGGING.
	        case ACTION_DRAG_START:          	
	        case ACTION_DRAGGING:
	           	mAction = ACTION_DRAGGING;	
	       	break;
	       	
	        case ACTION_NONE:
		        int diffAbsX = Math.abs(mDiffFromFirstX);
		        int diffAbsY = Math.abs(mDiffFromFirstY);
		        // A drag starts when either axis strictly exceeds the slop: with slop 8, moving 9
		        // px on x starts it and 8 px does not.
		        if (mTouchSlop < diffAbsX || mTouchSlop < diffAbsY) {
		        	mAction = ACTION_DRAG_START;
		        }
	        	
	        	break;
	        	
        }

	}
	
	private void actionDetectOnUp() {
		
        // Releasing from none is a tap, and releasing after drag start or while dragging ends the
        // drag.
        switch (mAction) {
	        case ACTION_NONE:
	        	mAction = ACTION_TAP;
	            break;
	            
	        case ACTION_DRAG_START:
	        case ACTION_DRAGGING:
	           	mAction = ACTION_DRAG_END;	
	       	break;
	       	
        }
	}


	public int getTouchSlop() {
		return mTouchSlop;
	}
	
	public void setTouchSlop(int touchSlop) {
		mTouchSlop = touchSlop;
	}
	
	public void setTouchSlopDip(int dipTouchSlop) {

		final float density = mContext.getResources().getDisplayMetrics().density;
		// Adds 0.5 before truncating to round to the nearest pixel: 3 dip at density 1.5 gives 4.5
		// + 0.5 = 5.0, stored as 5.
		int px = (int) (dipTouchSlop * density + 0.5f);
		mTouchSlop = px;
	}
	
	/**
	 * These offsets change only on moves, so after a new down they still hold the previous
	 * gesture's values until the first move.
	 */
	public int getDiffFromFirstX() {
		return mDiffFromFirstX;
	}

	public int getDiffFromFirstY() {
		return mDiffFromFirstY;
	}



	public int getDiffFromPreviousX() {
		return mDiffFromPreviousX;
	}



	public int getDiffFromPreviousY() {
		return mDiffFromPreviousY;
	}
	
	
}
