/*
 * Resizes the video window with a two-finger pinch while keeping a 16:9 shape.
 * ScaleGestureDetector calls back into onScaleBegin, onScale and onScaleEnd, and those set the two
 * flags that onTouchEvent reads after each event. onTouchEvent then returns ON_EVENT while a pinch
 * is running, ON_SCALE_END on the event where it ends, and THROUGH_EVENT otherwise. Window params
 * and the display size come from DisplayTouchAction and are loaded the first time a pinch begins.
 */
package sgw.seegoatworks.android.app.floattube.services;

import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

public class DisplayPincher extends DisplayTouchAction implements ScaleGestureDetector.OnScaleGestureListener {
	public static final int ON_EVENT = 101;
	public static final int THROUGH_EVENT = 102;
	public static final int ON_SCALE_END = 103;

	private ScaleGestureDetector scaleGestureDetector;

	private boolean scaleEnded = false;
	private boolean doesConsumeEvent = false;

    /**
     * The minimum size, 356 by 200, is itself close to 16:9.
     */
    private final float screenAspectRatio = 16F / 9F;
    private final int minWidth = 356;
    private final int minHeight = 200;

	public DisplayPincher(View view) {
		super(view);
		scaleGestureDetector = new ScaleGestureDetector(view.getContext(), this);
	}

	@Override
	public int onTouchEvent(MotionEvent event) {
		int result = THROUGH_EVENT;
		// The flag is cleared before the detector runs, so it is true only when onScaleEnd fired
		// during this event.
		scaleEnded = false;
		scaleGestureDetector.onTouchEvent(event);
		// The gesture's final lift always passes the event on and clears the consume flag for the
		// next gesture.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			doesConsumeEvent = false;
		} else {
			if (scaleEnded) {
				result = ON_SCALE_END;
				// Does not update window. 
			} else if (doesConsumeEvent) {
				// under the scaling
				result = ON_EVENT;
			}
		}
		return result;
	}

	@Override
	public boolean onScale(ScaleGestureDetector detector) {
		doesConsumeEvent = true;

		int oldWidth = mainParams.width;
		int oldHeight = mainParams.height;

		float scaleFactor = detector.getScaleFactor();

		// The factor compares finger spacing with the previous event, so each step scales the
		// current size. For example, 640 by 360 at a factor of 1.1 becomes 704 by 396 before
		// adjustSize.
		int width = (int) (oldWidth * scaleFactor);
		int height = (int) (oldHeight * scaleFactor);

		adjustSize(width, height);
        
		windowUpdate();
        
        return true;
	}

	@Override
	public boolean onScaleBegin(ScaleGestureDetector detector) {
		// Params are loaded only once per pincher, but the display size is read again on every
		// pinch, so it follows rotation.
		if (mainParams == null) {
			setWindowParams();
		}
		
		wm.getDefaultDisplay().getSize(wSize);
		
		doesConsumeEvent = true;
		return true;
	}

	@Override
	public void onScaleEnd(ScaleGestureDetector detector) {
		scaleEnded = true;
	}
	
	private void adjustSize(int width, int height) {
		// Only one side is clamped per call: the height is checked only when the width already
		// fits. The aspect fix below then keeps the result 16:9.
		if (width > wSize.x) {
			width = wSize.x;
		} else if (height > wSize.y) {
			height = wSize.y;
		}
		
		float aspectRate = (float)width / (float)height;
		
		int calcWidth;
		int calcHeight;
		
		// Wider than 16:9 keeps the height: 800 by 400 becomes 711 by 400. Taller keeps the width:
		// 600 by 400 becomes 600 by 337. Anything below 356 wide or 200 high snaps to 356 by 200.
		if (minWidth <= width && minHeight <= height) {
			if (screenAspectRatio > aspectRate) {
				calcWidth = width;
				calcHeight = (int) (width * 9F / 16F);
			} else if (screenAspectRatio < aspectRate) {
				calcWidth = (int) (height * screenAspectRatio);
				calcHeight = height;
			} else {
				calcWidth = width;
				calcHeight = height;
			}
		} else {
			calcWidth = minWidth;
			calcHeight = minHeight;
		}
		
		mainParams.width = calcWidth;
		mainParams.height = calcHeight;
	}
	
	@Override
	public void destroy() {
		scaleGestureDetector = null;
		super.destroy();
	}
	
}
