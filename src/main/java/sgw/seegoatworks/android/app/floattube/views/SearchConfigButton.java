/*
 * ImageView subclass with no behavior of its own: each of its three constructors only passes its
 * arguments to the matching ImageView constructor.
 */
package sgw.seegoatworks.android.app.floattube.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SearchConfigButton extends ImageView{

	public SearchConfigButton(Context context) {
		super(context);
	}

	public SearchConfigButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SearchConfigButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

}
