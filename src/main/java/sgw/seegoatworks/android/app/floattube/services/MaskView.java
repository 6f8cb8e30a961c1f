/*
 * A plain view used as a touch surface: whatever display mode sets it up becomes its touch
 * listener, and mask and unMask show or hide it. Every setup method gives the same result, and
 * destroy does nothing.
 */
package sgw.seegoatworks.android.app.floattube.services;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class MaskView extends View implements DisplayStatementInterface {
    private Context context;

    public MaskView(Context context) {
        super(context);
        this.context = context;
    }

    public MaskView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public MaskView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    @Override
    public void initialize(DisplayStatementCommon displayStatementCommon, ViewManager vm) {
        // The display mode's onTouch then receives every touch on the mask, and the modes check
        // for MaskView to treat a tap as a request to show the bars.
        setOnTouchListener(displayStatementCommon);
    }

    @Override
    public void initializeFullScreen(DisplayStatementCommon displayStatementCommon, ViewManager vm) {
        initialize(displayStatementCommon, vm);
    }

    @Override
    public void initializeFloatScreen(DisplayStatementCommon displayStatementCommon, ViewManager vm) {
        initialize(displayStatementCommon, vm);
    }

    @Override
    public void destroy(ViewManager vm) {
    }

    public void mask() {
        setVisibility(View.VISIBLE);
    }

    public void unMask() {
        // GONE, unlike INVISIBLE, also frees the space the view took up in layout.
        setVisibility(View.GONE);
    }
}
