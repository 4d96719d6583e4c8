/*
 * Tests LiveExampleActivity's UI pieces under Robolectric. The NoteWindow is dragged, tapped,
 * moved and maximized, and it must end with the activity; touch lock and TV key handling are also
 * checked. Further tests cover the screen-share flows for granted permissions, overlay settings
 * and denied permissions, and the speakers panel tiles. Every test gets its own activity, built
 * and resumed as the test object is created.
 */
package com.baijiayun.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.test.platform.app.InstrumentationRegistry;

import com.baijiahulian.common.permission.AppPermissions;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.liveuibase.toolbox.screenshare.ScreenShareService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class LiveUiTest {

    /**
     * JUnit makes a new instance per test, so each test starts with a fresh, resumed activity.
     */
    private final ActivityController<LiveExampleActivity> controller = Robolectric.buildActivity(LiveExampleActivity.class).setup();
    private final LiveExampleActivity activity = controller.get();

    /**
     * Builds one event at the current uptime and dispatches it straight to the view, bypassing the
     * activity.
     */
    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    private void layout() {
        // Gives the layer an exact 600 by 400 pixel size, the bounds against which the 200 by 150
        // window is clamped.
        activity.layer.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        activity.layer.layout(0, 0, 600, 400);
    }

    private FrameLayout.LayoutParams dragBy(int dx) {
        View view = activity.window.getView();
        layout();
        touch(view, MotionEvent.ACTION_DOWN, 10, 10);
        // Moves in 30 px steps toward dx while y drifts by a tenth of the horizontal travel,
        // re-laying out after each move so the new margins apply. For dx 2000 the moves run x =
        // 40, 70 … 1990 (66 steps, since 2020 would pass 2000) with y ending at 208. For dx -300
        // they run x = -20 … -290 with y ending at -20.
        int step = dx < 0 ? -30 : 30;
        for (int x = 10 + step; Math.abs(x - 10) <= Math.abs(dx); x += step) {
            touch(view, MotionEvent.ACTION_MOVE, x, 10 + (x - 10) / 10);
            layout();
        }
        // The up event lands at 10 + dx, beyond the last move when dx is not a multiple of 30.
        touch(view, MotionEvent.ACTION_UP, 10 + dx, 10);
        return (FrameLayout.LayoutParams) view.getLayoutParams();
    }

    @Test
    public void windowDragsInsideItsParentTapsAndEndsWithTheLifecycle() {
        FrameLayout.LayoutParams params = dragBy(2000);
        // The left margin is clamped to 600 - 200; the top can move at most 400 - 150 = 250.
        assertEquals(400, params.leftMargin);
        assertTrue(params.topMargin > 0 && params.topMargin <= 250);
        int top = params.topMargin;
        assertEquals(0, dragBy(-300).leftMargin);
        // params is the object from the first drag, so this relies on the window keeping its
        // layout params object; the upward drift of the leftward drag lowers topMargin.
        assertTrue(params.topMargin < top);

        int[] taps = new int[2];
        activity.window.setOnSingleTapListener(event -> taps[0]++);
        activity.window.setOnDoubleTapListener(event -> taps[1]++);
        View view = activity.window.getView();
        touch(view, MotionEvent.ACTION_DOWN, 20, 20);
        touch(view, MotionEvent.ACTION_UP, 20, 20);
        assertEquals(1, taps[0]);
        // SystemClock.sleep advances the fake clock; 100 ms keeps the second tap inside the
        // platform's double-tap timeout.
        SystemClock.sleep(100);
        touch(view, MotionEvent.ACTION_DOWN, 20, 20);
        touch(view, MotionEvent.ACTION_UP, 20, 20);
        assertEquals(1, taps[1]);

        activity.window.moveTo(100, 50);
        // moveTo applies over time; 500 ms of fake clock let it finish.
        shadowOf(Looper.getMainLooper()).idleFor(500, TimeUnit.MILLISECONDS);
        assertEquals(100, params.leftMargin);
        assertEquals(50, params.topMargin);
        activity.window.maximize();
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, view.getLayoutParams().width);

        controller.pause().stop().destroy();
        assertNull(view.getParent());
        assertTrue(activity.window.isDestroy());
    }

    @Test
    public void windowMovesOnlyWhenAllowedAndHandlesTvKeys() {
        // With touch disallowed, the drag leaves the window at its starting margin of 0.
        activity.window.setAllowTouch(false);
        assertEquals(0, dragBy(300).leftMargin);

        activity.window.setTvMode(true);
        View view = activity.window.getView();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        assertTrue(activity.window.handleKeyEvent(view, KeyEvent.KEYCODE_BACK, back));
        // Leaves touch mode so that buttons can take focus from the D-pad move.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
        assertTrue(activity.window.handleKeyEvent(view, KeyEvent.KEYCODE_DPAD_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN)));
        assertTrue(view.findFocus() instanceof android.widget.Button);
        // Only a key-down back is consumed; the key-up returns false.
        assertFalse(activity.window.handleKeyEvent(view, KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)));
    }

    @Test
    public void screenShareAsksStartsFloatsTogglesAudioAndStops() {
        // Camera, microphone and overlay are all allowed, so the share starts at once.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        ShadowSettings.setCanDrawOverlays(true);
        activity.screenShareHelper.startScreenCapture();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ScreenShareService.class.getName(), shadowOf(activity).getNextStartedService().getComponent().getClassName());
        assertTrue(activity.liveRoom.getRecorder().isScreenCapturing());
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("screenShareDialog").isAdded());

        controller.pause().stop();
        // The floating audio control sits in its own window root, not in the activity's, hence the
        // search over all roots.
        View audio = findFloating(com.baijiayun.liveuibase.R.id.screen_share_audio_iv);
        assertTrue(audio.isShown());
        audio.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.liveRoom.getRecorder().isAudioAttached());
        assertFalse(audio.isSelected());

        activity.screenShareHelper.stopScreenCapture();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.liveRoom.getRecorder().isScreenCapturing());
        assertEquals(ScreenShareService.class.getName(), shadowOf(activity).getNextStoppedService().getComponent().getClassName());
        assertFalse(audio.isShown());
    }

    @Test
    public void overlaySettingsGiveBackTheBeautyLevelsAndStartTheShare() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.BLUETOOTH_CONNECT);
        // Overlay is denied, so the share goes through the overlay settings. A settings activity
        // is registered so that this package's intent for those settings resolves.
        ShadowSettings.setCanDrawOverlays(false);
        ResolveInfo settings = new ResolveInfo();
        settings.activityInfo = new ActivityInfo();
        settings.activityInfo.packageName = "com.android.settings";
        settings.activityInfo.name = "OverlaySettings";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + activity.getPackageName())), settings);
        // With webRTCType 5 set, starting the share drops the beauty level from 0.5 to 0 while the
        // settings are open.
        activity.liveRoom.getRoomInfo().webRTCType = 5;
        activity.liveRoom.getRecorder().setBeautyLevel(0.5f);
        activity.screenShareHelper.startScreenCapture();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0f, activity.liveRoom.getRecorder().getBeautyLevel(), 0);

        ShadowSettings.setCanDrawOverlays(true);
        // Returning RESULT_OK from the settings activity, now with overlay allowed, restores 0.5
        // and starts capture.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK, null);
        assertEquals(0.5f, activity.liveRoom.getRecorder().getBeautyLevel(), 0);
        assertTrue(activity.liveRoom.getRecorder().isScreenCapturing());
    }

    private View findFloating(int id) {
        // Looks through every view root the window manager holds; returns null if none has the id.
        for (String name : WindowManagerGlobal.getInstance().getViewRootNames()) {
            View found = WindowManagerGlobal.getInstance().getRootView(name).findViewById(id);
            if (found != null) return found;
        }
        return null;
    }

    @Test
    public void deniedPermissionsShowTheHintAndReportPermissionDeny() {
        // Nothing is granted here, so the helper asks through the AppPermissions fragment, whose
        // result is fed in by hand.
        activity.screenShareHelper.startScreenCapture();
        AppPermissions.RequestFragment request = (AppPermissions.RequestFragment) activity.getSupportFragmentManager().findFragmentByTag("AppPermissions");
        // Request code 1 with camera denied yields the hint dialog, PermissionDeny for audio, and
        // no capture.
        request.onRequestPermissionsResult(1, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(LPConstants.MediaState.PermissionDeny, activity.liveRoom.getOnlineUserVM().audioState);
        assertFalse(activity.liveRoom.getRecorder().isScreenCapturing());
    }

    @Test
    public void speakersPanelShowsOneWideTilePerSpeaker() {
        LinearLayout container = activity.findViewById(com.baijiayun.live.ui.R.id.fragment_speakers_container);
        assertEquals(2, container.getChildCount());
        ViewGroup.LayoutParams tile = container.getChildAt(1).getLayoutParams();
        // Integer math: a tile 90 high must be 160 wide.
        assertEquals(tile.height * 16 / 9, tile.width);
    }
}
