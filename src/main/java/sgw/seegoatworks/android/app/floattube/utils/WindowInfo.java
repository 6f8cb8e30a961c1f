/*
 * Reads window metrics from an Activity.
 */
package sgw.seegoatworks.android.app.floattube.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.WindowManager;

public class WindowInfo {

	public static int getStatusBarHeight(Activity context) {
		Rect windowRect = new Rect();
		context.getWindow().getDecorView().getWindowVisibleDisplayFrame(windowRect);
		// The top of the visible display frame is the space the status bar takes above the
		// window's visible area.
		return windowRect.top;
	}
	
	public static Point getWindowSize(Activity context) {
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Point wSize = new Point();
		// Fills the point with the default display's size in pixels.
		wm.getDefaultDisplay().getSize(wSize);
		
		return wSize;
	}
}
