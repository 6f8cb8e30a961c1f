/*
 * Frame layout holding one indeterminate ProgressBar drawn with the progress drawable and centered
 * at its natural size. It has only a Context constructor, so it can be created from code but not
 * inflated from an XML layout.
 */
package sgw.seegoatworks.android.app.floattube.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import sgw.seegoatworks.android.app.floattube.R;

public class ProgressView extends FrameLayout {

	public ProgressView(Context context) {
		super(context);
		Drawable drawable = context.getResources().getDrawable(R.drawable.progress);

		ProgressBar progressBar = new ProgressBar(context);
		progressBar.setIndeterminateDrawable(drawable);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT ,
				LayoutParams.WRAP_CONTENT ,
				Gravity.CENTER);
		this.addView(progressBar,params);
	}

}
