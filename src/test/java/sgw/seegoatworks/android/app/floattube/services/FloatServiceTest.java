package sgw.seegoatworks.android.app.floattube.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import sgw.seegoatworks.android.app.floattube.R;
import sgw.seegoatworks.android.app.floattube.activities.SearchActivity;
import sgw.seegoatworks.android.app.floattube.youtube.ScriptCallBack;

/**
 * The player service driven by the intents SearchActivity.sendRequest builds; the page's side is
 * played by calling the "android" bridge object.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class FloatServiceTest {
    private ServiceController<FloatService> controller;
    private int startId = 0;

    @Before
    public void setUp() {
        controller = Robolectric.buildService(FloatService.class).create();
    }

    private static Intent sendId(String type, String id, String behavior, int index, String title) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FloatService.class);
        intent.putExtra(RequestHandler.ACTION, RequestHandler.ACTION_SEND_ID);
        intent.putExtra(RequestHandler.SEND_ID_TYPE, type);
        intent.putExtra(RequestHandler.SEND_ID_ID, id);
        intent.putExtra(RequestHandler.SEND_ID_BEHAVIOR, behavior);
        intent.putExtra(RequestHandler.SEND_ID_INDEX, index);
        intent.putExtra(RequestHandler.SEND_ID_TITLE, title);
        intent.putExtra(RequestHandler.STATUS_BAR_HEIGHT, 72);
        intent.putExtra(RequestHandler.DISPLAY, RequestHandler.DISPLAY_NO_CHANGE);
        return intent;
    }

    private void start(Intent intent) {
        controller.withIntent(intent).startCommand(0, ++startId);
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<View> windows() {
        WindowManager wm = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
        return ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews();
    }

    private static <T extends View> T window(Class<T> type) {
        for (View view : windows()) {
            if (type.isInstance(view)) return type.cast(view);
        }
        return null;
    }

    private static WindowManager.LayoutParams params(Class<? extends View> type) {
        return (WindowManager.LayoutParams) window(type).getLayoutParams();
    }

    private static YouTubeWrapperView player() {
        return window(VideoLayout.class).findViewById(R.id.videoWindow);
    }

    private static ScriptCallBack page() {
        return (ScriptCallBack) shadowOf(player()).getJavascriptInterface("android");
    }

    private static String lastScript() {
        return shadowOf(player()).getLastLoadedUrl();
    }

    private static String text(int id) {
        return ((TextView) window(AboveButtonsLayout.class).findViewById(id)).getText().toString();
    }

    /** Plays the page's part up to ready, and the user's first tap that starts the player. */
    private void readyAndTouched(boolean isPlaylist) {
        shadowOf(player()).getWebViewClient().onPageFinished(player(), lastScript());
        page().onPlayerReady();
        idle();
        page().onPlayerStateChange(1, isPlaylist);
        page().onTouched();
        idle();
    }

    private static MotionEvent touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        return MotionEvent.obtain(now, now, action, x, y, 0);
    }

    private static MotionEvent pinch(int action, float spread) {
        long now = SystemClock.uptimeMillis();
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[2];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[2];
        for (int i = 0; i < 2; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = 500 + (i == 0 ? -spread : spread);
            coords[i].y = 900;
        }
        int count = action == MotionEvent.ACTION_DOWN ? 1 : 2;
        return MotionEvent.obtain(now, now, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void sendIdShowsTheWindowsFullScreenGoesForegroundAndCuesTheVideoOnceReady() {
        start(sendId("video", "vid1", "playNow", 0, "First video"));
        assertEquals(3, windows().size());
        WindowManager.LayoutParams video = params(VideoLayout.class);
        assertEquals(WindowManager.LayoutParams.TYPE_PHONE, video.type);
        assertEquals(1080, video.width);
        assertEquals(1920, video.height);
        // The bars frame the 16:9 player in the middle of the screen.
        assertEquals(1080, player().getPlayerWidth());
        assertEquals(607, player().getPlayerHeight());
        assertEquals((1920 - 607) / 2 - params(AboveButtonsLayout.class).height, params(AboveButtonsLayout.class).y);

        Notification notification = shadowOf(controller.get()).getLastForegroundNotification();
        assertNotNull(notification);
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(SearchActivity.class.getName(), open.getComponent().getClassName());

        assertEquals("file:///android_asset/youtube.html", lastScript());
        shadowOf(player()).getWebViewClient().onPageFinished(player(), lastScript());
        assertEquals("javascript:init(1080,1920)", lastScript());
        page().onPlayerReady();
        idle();
        assertEquals("javascript:cueVideoById('vid1' )", lastScript());
        assertEquals("First video", text(R.id.player_title_text));
    }
}
