/*
 * Robolectric tests of FloatService, which shows a video window and two bar windows through the
 * WindowManager, drives a WebView player by loading javascript: URLs, and hears back through the
 * "android" JavaScript interface. Each test builds its intent with SearchActivity.sendRequest and
 * delivers it with startCommand. It then idles the main looper and inspects the added windows and
 * the last URL the player loaded. The qualifier screen of 360×640 dp at xxhdpi is 1080×1920 px,
 * which is where every pixel figure below comes from. The page's side is acted out in its real
 * order: page loaded, player ready, touched, then state changes.
 */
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
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.List;

import sgw.seegoatworks.android.app.floattube.Config;
import sgw.seegoatworks.android.app.floattube.R;
import sgw.seegoatworks.android.app.floattube.activities.SearchActivity;
import sgw.seegoatworks.android.app.floattube.youtube.ScriptCallBack;

/**
 * The player service driven by the intents SearchActivity.sendRequest builds; the page's side is
 * played by calling the "android" bridge object.
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class FloatServiceTest {
    /**
     * Created anew before each test. Every start goes through it, so getStopSelfId can be compared
     * with the id of the last start.
     */
    private ServiceController<FloatService> controller;
    /**
     * Incremented before each delivery, so each start gets a new id and this field always holds
     * the latest one.
     */
    private int startId = 0;

    @Before
    public void setUp() {
        controller = Robolectric.buildService(FloatService.class).create();
    }

    /** The intent as the search screen sends it. */
    private static Intent sendId(String type, String id, String behavior, int index, String title) {
        // sendRequest asks the system to start FloatService, and Robolectric only records that
        // request. The intent is taken back here so the test decides when the service receives it.
        Robolectric.buildActivity(SearchActivity.class).create().get().sendRequest(type, id, behavior, index, title);
        return shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedService();
    }

    private void start(Intent intent) {
        // After the start, the idle runs what the service posted to the main looper, such as
        // adding its windows, before the test looks at them.
        controller.withIntent(intent).startCommand(0, ++startId);
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A result of 3 means the video window plus both bars; a result of 1 means the bars are hidden
     * and only the video window is left.
     */
    private static List<View> windows() {
        WindowManager wm = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
        return ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews();
    }

    /**
     * Returns the first shown window of that type, or null. params, player and text therefore
     * throw when that window is off screen, so tests that need the player after its windows go
     * away keep a reference first.
     */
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

    /**
     * This is the object the service registered as "android" on the WebView. Calling its methods
     * stands in for the page's script reporting back.
     */
    private static ScriptCallBack page() {
        return (ScriptCallBack) shadowOf(player()).getJavascriptInterface("android");
    }

    /**
     * Every command the service sends is a loadUrl call, so the last loaded URL is the last
     * command.
     */
    private static String lastScript() {
        return shadowOf(player()).getLastLoadedUrl();
    }

    private static String text(int id) {
        return ((TextView) window(AboveButtonsLayout.class).findViewById(id)).getText().toString();
    }

    /** Plays the page's part up to ready, and the user's first tap that starts the player. */
    private void readyAndTouched(boolean isPlaylist) {
        // This must come first: finishing the page load is what makes the service send init, and
        // only after that does onPlayerReady lead to the cue.
        shadowOf(player()).getWebViewClient().onPageFinished(player(), lastScript());
        page().onPlayerReady();
        idle();
        // The page reports touched and then state 1 on the user's first start. The controls stay
        // disabled until both have arrived.
        page().onTouched();
        page().onPlayerStateChange(1, isPlaylist);
        idle();
    }

    private static MotionEvent touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        return MotionEvent.obtain(now, now, action, x, y, 0);
    }

    /**
     * Two fingers sit at y 900, placed symmetrically around x 540, so their span is twice the
     * spread: 540 gives 1080 px and 280 gives 560 px.
     */
    private static MotionEvent pinch(int action, float spread) {
        long now = SystemClock.uptimeMillis();
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[2];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[2];
        for (int i = 0; i < 2; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = 540 + (i == 0 ? -spread : spread);
            coords[i].y = 900;
        }
        // A DOWN carries only the first finger; every later event carries both fingers.
        int count = action == MotionEvent.ACTION_DOWN ? 1 : 2;
        // The remaining arguments set meta and button state to 0, precision to 1 on each axis, and
        // device, edge flags, source and flags to 0.
        return MotionEvent.obtain(now, now, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void sendIdShowsTheWindowsFullScreenGoesForegroundAndCuesTheVideoOnceReady() {
        start(sendId("video", "vid1", "playNow", 0, "First video"));
        assertEquals(3, windows().size());
        WindowManager.LayoutParams video = params(VideoLayout.class);
        assertEquals(WindowManager.LayoutParams.TYPE_PHONE, video.type);
        // Full screen fills the whole 1080×1920 px display.
        assertEquals(1080, video.width);
        assertEquals(1920, video.height);
        // The bars frame the 16:9 player in the middle of the screen.
        assertEquals(1080, player().getPlayerWidth());
        // The player height is 1080 × 9 / 16 = 607.5, kept as 607.
        assertEquals(607, player().getPlayerHeight());
        // The bottom of the upper bar meets the top of the player: (1920 − 607) / 2 = 656, less
        // the bar height.
        assertEquals((1920 - 607) / 2 - params(AboveButtonsLayout.class).height, params(AboveButtonsLayout.class).y);

        // The service runs in the foreground, and tapping its notification reopens the search
        // screen.
        Notification notification = shadowOf(controller.get()).getLastForegroundNotification();
        assertNotNull(notification);
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(SearchActivity.class.getName(), open.getComponent().getClassName());

        // The start-up sequence is checked step by step: the asset page loads, init is sent with
        // the window size in px, and the cue is sent only after ready.
        assertEquals("file:///android_asset/youtube.html", lastScript());
        shadowOf(player()).getWebViewClient().onPageFinished(player(), lastScript());
        assertEquals("javascript:init(1080,1920)", lastScript());
        page().onPlayerReady();
        idle();
        assertEquals("javascript:cueVideoById('vid1' )", lastScript());
        assertEquals("First video", text(R.id.player_title_text));
    }

    @Test
    public void controlsStayDisabledUntilTouchedThenDrivePlaybackAndShowTimes() {
        start(sendId("playlist", "PL1", "playNow", 2, "A playlist"));
        View play = window(BellowButtonsLayout.class).findViewById(R.id.player_play);
        View next = window(BellowButtonsLayout.class).findViewById(R.id.player_next);
        View previous = window(BellowButtonsLayout.class).findViewById(R.id.player_previous);
        SeekBar seekBar = window(BellowButtonsLayout.class).findViewById(R.id.player_seekbar);
        // Before the user's first touch, none of the controls can be used.
        assertFalse(play.isEnabled() || next.isEnabled() || previous.isEnabled() || seekBar.isEnabled());

        shadowOf(player()).getWebViewClient().onPageFinished(player(), lastScript());
        page().onPlayerReady();
        idle();
        // The index 2 given to sendRequest reaches cuePlaylist as the string '2'.
        assertEquals("javascript:cuePlaylist('PL1','2')", lastScript());
        // The page's order on the user's first start: touched, then the playing state.
        page().onTouched();
        page().onPlayerStateChange(1, true);
        // The duration of 125900 ms loses its fraction, giving 125 s. That value is shown as
        // /02:05 and becomes the seek bar's maximum.
        page().onPlaying(3, 12, 5000, 125900);
        // Callback 4 carries the current time in ms: 65000 shows as 01:05 and sets the progress to
        // 65.
        page().javascriptCallback(4, "65000");
        idle();
        assertTrue(play.isEnabled() && next.isEnabled() && previous.isEnabled() && seekBar.isEnabled());
        assertEquals("3/12", text(R.id.player_playlist_index));
        assertEquals("/02:05", text(R.id.player_duration));
        assertEquals("01:05", text(R.id.player_current_duration));
        assertEquals(125, seekBar.getMax());
        assertEquals(65, seekBar.getProgress());

        // While the player is playing, the play button sends pause; pressing it again sends play.
        play.performClick();
        assertEquals("javascript:pause()", lastScript());
        play.performClick();
        assertEquals("javascript:play()", lastScript());
        next.performClick();
        // next and previous wrap the page's call, so its result comes back through
        // javascriptCallback with code 8 or 9.
        assertEquals("javascript:android.javascriptCallback( 8, next() )", lastScript());
        previous.performClick();
        assertEquals("javascript:android.javascriptCallback( 9, previous() )", lastScript());
        // setProgress alone sends nothing. The seek goes out when tracking stops, using the
        // progress in seconds.
        seekBar.setProgress(30);
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
        assertEquals("javascript:seekTo('30','true')", lastScript());

        // A single video leaves previous and next disabled.
        page().onPlayerStateChange(1, false);
        idle();
        assertTrue(play.isEnabled());
        assertFalse(next.isEnabled() || previous.isEnabled());
        // A video played to its end: the next press plays it again.
        page().onPlayerStateChange(0, false);
        // After state 0, the end of the video, the play button sends play instead of pause.
        idle();
        play.performClick();
        assertEquals("javascript:play()", lastScript());
    }

    @Test
    public void floatButtonSwitchesScreensAndCloseButtonRemovesTheWindowsAndStops() {
        start(sendId("video", "vid1", "playNow", 0, "First video"));
        View floatButton = window(AboveButtonsLayout.class).findViewById(R.id.player_float);
        floatButton.performClick();
        idle();
        WindowManager.LayoutParams video = params(VideoLayout.class);
        // The floating window is 480×270, which is 16:9.
        assertEquals(480, video.width);
        assertEquals(270, video.height);
        // The floating window is centred: (1080 − 480) / 2 = 300.
        assertEquals((1080 - 480) / 2, video.x);
        // The bars follow the floating video: the upper bar ends at its top, and the lower bar
        // starts at y + 270.
        assertEquals(video.y - params(AboveButtonsLayout.class).height, params(AboveButtonsLayout.class).y);
        assertEquals(video.y + 270, params(BellowButtonsLayout.class).y);

        floatButton.performClick();
        idle();
        assertEquals(1080, params(VideoLayout.class).width);

        // The player is kept here because player() needs the video window, which closing removes.
        YouTubeWrapperView player = player();
        window(AboveButtonsLayout.class).findViewById(R.id.player_close).performClick();
        idle();
        assertTrue(windows().isEmpty());
        // Close reports "close" to the app by broadcast and asks for the destroy through another
        // start of the service.
        Intent broadcast = shadowOf((Application) RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals("RECEIVE_ACTION", broadcast.getAction());
        assertEquals("close", broadcast.getStringExtra("changeState"));
        Intent destroy = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(RequestHandler.ACTION_SERVICE_DESTROY, destroy.getStringExtra(RequestHandler.ACTION));
        // The test delivers that destroy intent itself. The service then stops with the id of
        // exactly that start and destroys the WebView.
        start(destroy);
        assertEquals(startId, shadowOf(controller.get()).getStopSelfId());
        assertTrue(shadowOf(player).wasDestroyCalled());
    }

    @Test
    public void floatingWindowDragsOnScreenPinchesTo16By9AndIsReusedNextTime() {
        Intent intent = sendId("video", "vid1", "playNow", 0, "First video");
        intent.putExtra(RequestHandler.FIRST_DISPLAY, RequestHandler.DISPLAY_FLOAT);
        start(intent);
        MaskView mask = window(VideoLayout.class).findViewById(R.id.maskView);
        WindowManager.LayoutParams video = params(VideoLayout.class);
        // The floating window starts centred at 300, as it does after the float switch.
        assertEquals(300, video.x);

        // The drag starts at x 300. The first move adds 100, giving 400; the second adds 1500
        // more, which is clamped to 1080 − 480 = 600 so the window stays on screen.
        mask.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 400, 900));
        mask.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 500, 1000));
        mask.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 2000, 1100));
        mask.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 2000, 1100));
        assertEquals(1080 - 480, video.x);
        Context context = RuntimeEnvironment.getApplication();
        // The end position is stored on release. The default of −10 only tells an absent key
        // apart.
        assertEquals(600, Config.getInt(context, "float_x", -10));
        assertEquals(video.y, Config.getInt(context, "float_y", -10));
        // A drag far past the top-left corner clamps both coordinates to 0.
        mask.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 2000, 1100));
        mask.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, -3000, -3000));
        mask.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, -3000, -3000));
        assertEquals(0, video.x);
        assertEquals(0, video.y);

        // Spans stay above the minimum scaling span (27 mm, 510 px here).
        mask.dispatchTouchEvent(pinch(MotionEvent.ACTION_DOWN, 540));
        // The second finger going down (pointer index 1) starts the pinch at a span of 1080.
        mask.dispatchTouchEvent(pinch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 540));
        mask.dispatchTouchEvent(pinch(MotionEvent.ACTION_MOVE, 480));
        mask.dispatchTouchEvent(pinch(MotionEvent.ACTION_MOVE, 360));
        // The width shrinks with the span, and the height keeps 16:9 to the nearest pixel: 359
        // gives 202, and 356 gives 200.
        assertEquals(359, video.width);
        assertEquals(202, video.height);
        mask.dispatchTouchEvent(pinch(MotionEvent.ACTION_MOVE, 280));
        // The pinch ends when the second finger lifts, and the new size is stored on the final
        // release.
        mask.dispatchTouchEvent(pinch(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 280));
        mask.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 480, 900));
        assertEquals(356, video.width);
        assertEquals(200, video.height);
        assertEquals(356, Config.getInt(context, "float_width", 480));
        assertEquals(200, Config.getInt(context, "float_height", 270));

        // Two presses switch to full screen and back to floating. The new floating window takes
        // the stored size and position, so the params are read again.
        window(AboveButtonsLayout.class).findViewById(R.id.player_float).performClick();
        window(AboveButtonsLayout.class).findViewById(R.id.player_float).performClick();
        idle();
        video = params(VideoLayout.class);
        assertEquals(356, video.width);
        assertEquals(0, video.x);

        // A drag of one move ends on release; a drag the system cancels stops where it is, and a
        // tap after it moves nothing.
        mask = window(VideoLayout.class).findViewById(R.id.maskView);
        // A drag with a single move of +100 from x 0 ends at 100 on release, and that position is
        // stored.
        mask.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 400, 900));
        mask.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 500, 900));
        mask.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 500, 900));
        assertEquals(100, video.x);
        assertEquals(100, Config.getInt(context, "float_x", -10));
        // In the cancelled drag, two moves of +100 take the window to 300 and it stays there. The
        // tap at 700 afterwards adds no offset.
        mask.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 500, 900));
        mask.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 600, 900));
        mask.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 700, 900));
        mask.dispatchTouchEvent(touch(MotionEvent.ACTION_CANCEL, 700, 900));
        mask.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 700, 900));
        mask.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 700, 900));
        assertEquals(300, video.x);
    }

    @Test
    public void aTapOnTheVideoShowsTheBarsWhichHideAfterFiveSecondsUnlessSeeking() {
        start(sendId("video", "vid1", "playNow", 0, "First video"));
        readyAndTouched(false);
        // Five seconds after playback starts the bars hide, leaving only the video window.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(1, windows().size());

        MaskView mask = window(VideoLayout.class).findViewById(R.id.maskView);
        assertEquals(View.VISIBLE, mask.getVisibility());
        // A tap on the mask brings both bars back.
        mask.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 400, 900));
        mask.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 400, 900));
        assertEquals(3, windows().size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4900));
        assertEquals(3, windows().size());
        SeekBar seekBar = window(BellowButtonsLayout.class).findViewById(R.id.player_seekbar);
        // While the seek bar is being tracked, hiding is held off: 10 s pass and the bars are
        // still shown.
        shadowOf(seekBar).getOnSeekBarChangeListener().onStartTrackingTouch(seekBar);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(3, windows().size());
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
        // When tracking stops, a new five-second countdown starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(1, windows().size());
    }

    @Test
    public void aDisplaySwitchCancelsTheOldHideSoTheBarsStayFiveSeconds() {
        start(sendId("video", "vid1", "playNow", 0, "First video"));
        readyAndTouched(false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        MaskView mask = window(VideoLayout.class).findViewById(R.id.maskView);
        mask.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 400, 900));
        mask.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 400, 900));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The switch at 2 s restarts the countdown. At 4.9 s later, which is 6.9 s after the tap,
        // the bars are still up; at 5.1 s after the switch they are hidden.
        window(AboveButtonsLayout.class).findViewById(R.id.player_float).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4900));
        assertEquals(3, windows().size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(1, windows().size());
    }

    @Test
    public void playNowInterruptsAndAddToQueuePlaysInTurn() {
        start(sendId("video", "vid1", "playNow", 0, "First video"));
        readyAndTouched(false);
        // An addQueue during playback only queues the video, so vid1 is still the last cue.
        start(sendId("video", "vid2", "addQueue", 0, "Queued video"));
        assertEquals("javascript:cueVideoById('vid1' )", lastScript());
        // A playNow request cues at once and replaces the title.
        start(sendId("playlist", "PL9", "playNow", 1, "Now playlist"));
        assertEquals("javascript:cuePlaylist('PL9','1')", lastScript());
        assertEquals("Now playlist", text(R.id.player_title_text));

        // The page answers the next() call (code 8) with false. The service then cues its next
        // queued entry, vid2, which was sent before PL9 but plays after it.
        page().javascriptCallback(8, "false");
        idle();
        assertEquals("javascript:cueVideoById('vid2' )", lastScript());
        assertEquals("Queued video", text(R.id.player_title_text));
    }

    @Test
    public void ringingPausesAndRemovesTheWindowsAndIdleBringsThemBack() {
        start(sendId("video", "vid1", "playNow", 0, "First video"));
        readyAndTouched(false);
        // The player is kept here because the ringing removes the windows that player() looks in.
        YouTubeWrapperView player = player();
        TelephonyManager telephony = (TelephonyManager) controller.get().getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING);
        idle();
        assertEquals("javascript:pause()", shadowOf(player).getLastLoadedUrl());
        assertTrue(windows().isEmpty());

        ((ScriptCallBack) shadowOf(player).getJavascriptInterface("android")).onPlayerStateChange(2, false);
        // The page reports the paused state (2), as it does after the pause command. When the call
        // state returns to idle, play is sent and the three windows come back.
        idle();
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE);
        idle();
        assertEquals("javascript:play()", lastScript());
        assertEquals(3, windows().size());
    }

    @Test
    public void aNewWindowWidthLaysThePlayerOutAgain() {
        start(sendId("video", "vid1", "playNow", 0, "First video"));
        RuntimeEnvironment.setQualifiers("+land");
        VideoLayout layout = window(VideoLayout.class);
        // Laying the video window out at the landscape width of 1920 px makes the service resize
        // the full-screen windows on the next idle.
        layout.layout(0, 0, 1920, 1080);
        idle();
        assertEquals(1920, params(VideoLayout.class).width);
        assertEquals(1080, params(VideoLayout.class).height);
        assertEquals(1920, params(AboveButtonsLayout.class).width);
    }

    @Test
    public void requestsWithoutActionOrFieldsAreRefusedAndDisplayValuesApply() {
        // An intent without an action extra is refused and logged under the tag "action error". No
        // window and no foreground notification appear.
        start(new Intent(RuntimeEnvironment.getApplication(), FloatService.class));
        assertTrue(windows().isEmpty());
        assertNull(shadowOf(controller.get()).getLastForegroundNotification());
        assertTrue(ShadowLog.getLogs().stream().anyMatch(log -> log.tag.equals("action error")));

        // A request whose id is null adds no window either.
        Intent missing = sendId("video", null, "playNow", 0, "No id");
        missing.putExtra(RequestHandler.FIRST_DISPLAY, RequestHandler.DISPLAY_HIDE);
        start(missing);
        assertTrue(windows().isEmpty());

        Intent first = sendId("video", "vid1", "addQueue", 0, "First video");
        first.putExtra(RequestHandler.FIRST_DISPLAY, RequestHandler.DISPLAY_FLOAT);
        // The first accepted request opens in the display given by FIRST_DISPLAY, here floating. A
        // later addQueue leaves that display as it is.
        start(first);
        assertEquals(480, params(VideoLayout.class).width);
        start(sendId("video", "vid2", "addQueue", 0, "Second video"));
        assertEquals(480, params(VideoLayout.class).width);

        Intent full = new Intent(RuntimeEnvironment.getApplication(), FloatService.class);
        // An action the service does not name, with no DISPLAY extra, switches back to full
        // screen.
        full.putExtra(RequestHandler.ACTION, "anything");
        start(full);
        assertEquals(1080, params(VideoLayout.class).width);

        Intent destroyed = new Intent(RuntimeEnvironment.getApplication(), FloatService.class);
        // ACTIVITY_DESTROYED with DISPLAY_FLOAT switches back to the floating window.
        destroyed.putExtra(RequestHandler.ACTION, RequestHandler.ACTION_ACTIVITY_DESTROYED);
        destroyed.putExtra(RequestHandler.DISPLAY, RequestHandler.DISPLAY_FLOAT);
        start(destroyed);
        assertEquals(480, params(VideoLayout.class).width);

        Intent close = new Intent(RuntimeEnvironment.getApplication(), FloatService.class);
        close.putExtra(RequestHandler.ACTION, "anything");
        // DISPLAY_CLOSE removes every window even though the action value is only "anything".
        close.putExtra(RequestHandler.DISPLAY, RequestHandler.DISPLAY_CLOSE);
        start(close);
        assertTrue(windows().isEmpty());
    }
}
