/*
 * A layout for the area below the video that only switches its background by mode: transparent in
 * full-screen, a drawable in floating mode. It holds no statement or buttons, so initialize and
 * destroy have nothing to store or release. The mode initializers still call initialize, so they
 * keep the same call order as the other DisplayStatementInterface layouts.
 */
package sgw.seegoatworks.android.app.floattube.services;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import sgw.seegoatworks.android.app.floattube.R;

public class BellowButtonsLayout extends LinearLayout implements DisplayStatementInterface {

	private Context context;
	
	public BellowButtonsLayout(Context context) {
		super(context);
		this.context = context;
	}
	public BellowButtonsLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}
	public BellowButtonsLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}
	
	@Override
	public void initialize(DisplayStatementCommon displayStatementCommon, ViewManager vm) {
	}
	
	@Override
	public void initializeFullScreen(DisplayStatementCommon displayStatementCommon, ViewManager vm) {
		initialize(displayStatementCommon, vm);
		
		setBackgroundColor(Color.TRANSPARENT);
	}

	@Override
	public void initializeFloatScreen(DisplayStatementCommon displayStatementCommon, ViewManager vm) {
		initialize(displayStatementCommon, vm);

		setBackgroundResource(R.drawable.float_buttons_background);
	}

	@Override
	public void destroy(ViewManager vm) {
		
	}
}
