package sgw.seegoatworks.android.app.floattube.services;

import android.view.MotionEvent;
import android.view.View;

import sgw.seegoatworks.android.app.floattube.utils.SimpleTouchActionDetector;

public class DisplayDragger extends DisplayTouchAction {
	
	private SimpleTouchActionDetector sTouchDetector;
	
	public DisplayDragger(View view) {
		super(view);
		sTouchDetector = new SimpleTouchActionDetector(view.getContext());
	}
	
	@Override
	public int onTouchEvent(MotionEvent event) {
		// On a drag start the window params are refreshed, then the code falls through to the
		// move. While dragging the window moves with the params already held. Any other code is
		// only returned.
		int tEvent = sTouchDetector.onTouchEvent(event);
		switch (tEvent) {
			case SimpleTouchActionDetector.ACTION_DRAG_START: {
				setWindowParams();
			}
			// falls through to move the window
			case SimpleTouchActionDetector.ACTION_DRAGGING: {
				wm.getDefaultDisplay().getSize(wSize);
				
				// The window shifts by the delta since the previous event, e.g. x 100 with dx +5
				// gives 105. No bounds are applied here.
				int left = mainParams.x + sTouchDetector.getDiffFromPreviousX();
				int top = mainParams.y + sTouchDetector.getDiffFromPreviousY();
				
				mainParams.x = left;
				mainParams.y = top;
				
				windowUpdate();
			}
		}
		return tEvent;
	}
	
	@Override
	public void destroy() {
		sTouchDetector = null;
		super.destroy();
	}
}
