/*
 * Reads the string extras of an incoming Intent and turns them into calls on a DisplayManager that
 * it creates and owns. request() dispatches on the mandatory action extra. The service-destroy
 * action tears everything down. Any other action first applies the display-related extras and
 * then, for the send-id action, forwards a video or playlist id. Whether the window is already
 * attached decides which display key is consulted. destroy() casts the context to FloatService, so
 * the handler must be built with that service as its context.
 */
package sgw.seegoatworks.android.app.floattube.services;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * FloatServiceのRequestを処理する。
 *
 */
public class RequestHandler {
	
	/**
	 * Key of the extra every request must carry; its value is compared with the ACTION_ constants
	 * below.
	 */
	public static String ACTION = "action";
	
	public static String ACTION_SEND_ID = "sendId";
	public static String ACTION_ACTIVITY_DESTROYED = "activityDestroyed";
	public static String ACTION_SERVICE_DESTROY = "serviceDestroy";

	/**
	 * Extra keys read only for the send-id action: type, id and behavior are required, while title
	 * and index are optional.
	 */
	public static String SEND_ID_TYPE = "type";
	public static String SEND_ID_TYPE_VIDEO = "video";
	public static String SEND_ID_TYPE_PLAYLIST = "playlist";
	public static String SEND_ID_ID = "id";
	public static String SEND_ID_TITLE = "title";
	public static String SEND_ID_BEHAVIOR = "behavior";
	public static String SEND_ID_BEHAVIOR_PLAY_NOW = "playNow";
	public static String SEND_ID_BEHAVIOR_ADD_QUEUE = "addQueue";
	public static String SEND_ID_INDEX = "index";
	
	/**
	 * DISPLAY is read when the window is already attached, FIRST_DISPLAY when it is not; both
	 * expect one of the DISPLAY_ values below.
	 */
	public static String DISPLAY = "display";
	public static String FIRST_DISPLAY = "firstDisplay";
	
	public static String DISPLAY_FLOAT = "float";
	public static String DISPLAY_FULL = "full";
	public static String DISPLAY_HIDE = "hide";
	public static String DISPLAY_CLOSE = "close";
	public static String DISPLAY_NO_CHANGE = "noChange";

	public static String STATUS_BAR_HEIGHT = "statusBarHeight";
	

	private Context context;
	private DisplayManager displayManager;
	
	public RequestHandler(Context context) {
		this.context = context;
		displayManager = new DisplayManager(context);
	}
	
	private void init() {		
	}
	
	/**
	 * Returns false only for a null intent or a missing action; any other action, including an
	 * unrecognised one, runs displayAction and returns true.
	 */
	public boolean request(Intent intent) {
		
		boolean result = false;
		
		if(intent != null) {
			// actionは必ず指定しなければならない。未指定の場合はエラーを出力して何もしない
			String action = intent.getStringExtra(ACTION);
			if(action == null) {
				Log.e("action error", "prease put action [intent.putStringExtra(FloatService.ACTION, ---)]");
				
			}
			// サービスを強制破棄する場合
			else if(action.equals(ACTION_SERVICE_DESTROY)) {
				destroy();
				result = true;
			}
			// サービスを強制破棄する意外の場合
			else {
					
				// No attached window means this is the first launch, which makes displayAction
				// read FIRST_DISPLAY instead of DISPLAY.
				boolean firstLaunch = false;
				if(!displayManager.isAttachWindow()) {
					firstLaunch = true;
				}
				
				// 画面表示系のactionを処理する
				displayAction(intent, firstLaunch);
				
				// 画面表示系以外のactionを処理する
				if(action.equals(ACTION_SEND_ID)) {
					receivedIdAction(intent);
				}
				
				result = true;
			}
		}		
		return result;
	}
	
	private void receivedIdAction(Intent intent) {
		String type = intent.getStringExtra(SEND_ID_TYPE);
		String id = intent.getStringExtra(SEND_ID_ID);
		String title = intent.getStringExtra(SEND_ID_TITLE);
		String behavior = intent.getStringExtra(SEND_ID_BEHAVIOR);
		// A missing index defaults to 0.
		int index = intent.getIntExtra(SEND_ID_INDEX, 0);

		boolean interrupt = false;
		// Only the exact value playNow sets interrupt; addQueue, any other string or a missing
		// behavior leaves it false.
		if(SEND_ID_BEHAVIOR_PLAY_NOW.equals(behavior)) {
			interrupt = true;
		}
		
		if(type == null) {
			Log.e("action error", "prease put type [intent.putStringExtra(FloatService.SEND_ID_TYPE, ---)]");
		}
		if(id == null) {
			Log.e("action error", "prease put id [intent.putStringExtra(FloatService.SEND_ID_ID, ---)]");
			
		}
		if(behavior == null) {
			Log.e("action error", "prease put behavior [intent.putStringExtra(FloatService.SEND_ID_BEHAVIOR, ---)]");
			
		}
		// Each missing required extra is logged on its own above, and the request is dropped if
		// any one of them is missing.
		if(type != null && id != null && behavior != null) {
			displayManager.requestYoutubeID(type, id, title, interrupt, index);
		}
	}
	
	private void displayAction(Intent intent, boolean firstLaunch) {
		
		// The height is pushed only when the extra is present, so requests without it keep
		// whatever height was set before.
		if(intent.hasExtra(STATUS_BAR_HEIGHT)) {
			int statusBarHeight = intent.getIntExtra(STATUS_BAR_HEIGHT, 0);
			displayManager.setStatusBarHeight(statusBarHeight);
		}
		
		// 初回起動時はFIRST_DISPLAY、それ以外はDISPLAYを参照し、未指定ならfullとする
		String display;
		if(firstLaunch) {
			if(intent.hasExtra(FIRST_DISPLAY)) {
				display = intent.getStringExtra(FIRST_DISPLAY);
			}
			else {
				display = DISPLAY_FULL;
			}
		}
		else {			
			if(intent.hasExtra(DISPLAY)) {
				display = intent.getStringExtra(DISPLAY);
			} else {
				display = DISPLAY_FULL;
			}			
		}		
		
		// hide and noChange fall through without a call, and so does any unrecognised value.
		if(display.equals(DISPLAY_FLOAT)) {
			displayManager.requestFloatScreen();
		}
		else if(display.equals(DISPLAY_FULL)) {
			displayManager.requestFullScreen();
		}
		else if(display.equals(DISPLAY_HIDE)) {
		}
		else if(display.equals(DISPLAY_CLOSE)) {
			displayManager.closeWindow();
		}
		else if(display.equals(DISPLAY_NO_CHANGE)) {
			
		}
	}
	
	/**
	 * The manager is released and nulled before the service itself is destroyed, so this handler
	 * holds no manager afterwards.
	 */
	public void destroy() {
		displayManager.destroy();
		displayManager = null;
		
		((FloatService)context).destroy();
	}
	
}
