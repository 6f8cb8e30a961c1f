/*
 * A button bar whose two image buttons come from ViewManager and whose clicks go to the current
 * DisplayStatementCommon. The float button switches between full-screen and floating mode, and the
 * close button closes the window. One of the two mode initializers must run first, because both go
 * through initialize, which stores the statement and wires the listeners. Each mode sets its own
 * float-button icon and bar background, and destroy drops the stored references.
 */
package sgw.seegoatworks.android.app.floattube.services;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import sgw.seegoatworks.android.app.floattube.R;

public class AboveButtonsLayout extends LinearLayout implements DisplayStatementInterface, View.OnClickListener{

	private Context context;
	private DisplayStatementCommon displayStatementCommon;
	private ImageView floatButton;
	private ImageView closeButton;
	
	public AboveButtonsLayout(Context context) {
		super(context);
		this.context = context;
	}
	public AboveButtonsLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}
	public AboveButtonsLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}
	
	@Override
	public void initialize(DisplayStatementCommon displayStatementCommon, ViewManager vm) {
		// Every mode change calls initialize again, so the statement and buttons are replaced each
		// time rather than added to.
		this.displayStatementCommon = displayStatementCommon;
		this.floatButton = vm.getFloatButton();
		this.closeButton = vm.getCloseButton();
		
		this.floatButton.setOnClickListener(this);
		this.closeButton.setOnClickListener(this);
	}
	
	@Override
	public void initializeFullScreen(DisplayStatementCommon displayStatementCommon, ViewManager vm) {
		initialize(displayStatementCommon, vm);

		// In full-screen mode the float button shows the icon for going to floating mode, over a
		// transparent bar.
		floatButton.setImageResource(R.drawable.float_button);
		setBackgroundColor(Color.TRANSPARENT);
	}

	@Override
	public void initializeFloatScreen(DisplayStatementCommon displayStatementCommon, ViewManager vm) {
		initialize(displayStatementCommon, vm);

		floatButton.setImageResource(R.drawable.full_button);
		setBackgroundColor(Color.argb(0xB4, 0x00, 0x00, 0x00));
		setBackgroundResource(R.drawable.float_buttons_background);
	}
	
	@Override
	public void destroy(ViewManager vm) {
		this.context = null;
		this.displayStatementCommon = null;
		this.floatButton = null;
		this.closeButton = null;
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (this.floatButton.getId() == id) {
			this.displayStatementCommon.changeStatement();
		} else if (this.closeButton.getId() == id) {
			this.displayStatementCommon.closeWindow();
		}
	}
}
