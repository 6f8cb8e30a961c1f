/*
 * Frame layout holding one indeterminate ProgressBar drawn with the progress_small drawable and
 * centered at its natural size. Every constructor, whether it is used from code or from XML
 * inflation, calls the same init, so the bar is added in each case.
 */
package sgw.seegoatworks.android.app.floattube.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import sgw.seegoatworks.android.app.floattube.R;

public class ProgressSmallView extends FrameLayout {

	public ProgressSmallView(Context context) {
		super(context);
		init(context);
	}

	public ProgressSmallView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public ProgressSmallView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}
	
	private void init(Context context){
		Drawable drawable = context.getResources().getDrawable(R.drawable.progress_small);
		ProgressBar progressBar = new ProgressBar(context);
		progressBar.setIndeterminateDrawable(drawable);
		// WRAP_CONTENT with CENTER gravity keeps the bar at its own size in the middle of the
		// frame, however large the frame is.
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT ,
				LayoutParams.WRAP_CONTENT ,
				Gravity.CENTER);
		this.addView(progressBar, params);
	}
}
