/*
 * Runs LiveExampleActivity under Robolectric and prints its views, then moves the window. It then
 * starts a screen share with permissions already granted, backgrounds the activity, taps the share
 * dialog's stop and destroys the activity. The service and capture state are printed at each
 * point.
 */
package com.baijiayun.live;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;
import android.view.ViewGroup;

import com.nj.baijiayun.AppStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSettings;

import java.util.concurrent.TimeUnit;

/**
 * Runs LiveExampleActivity: the speakers panel and a window, then a screen share; the user grants
 * the camera, microphone and overlay permissions, and ends the share with the dialog's stop.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveUiExample {

    @Test
    public void run() {
        ActivityController<LiveExampleActivity> controller = Robolectric.buildActivity(LiveExampleActivity.class).setup();
        LiveExampleActivity activity = controller.get();
        System.out.println("-- live screen (speakers, then the window):");
        AppStart.printViews(activity.getWindow().getDecorView());
        // moveTo takes effect only as the main looper runs, so 500 ms of the fake clock pass
        // before the position is read.
        activity.window.moveTo(120, 40);
        shadowOf(Looper.getMainLooper()).idleFor(500, TimeUnit.MILLISECONDS);
        System.out.println("window moved to " + activity.window.getView().getLeft() + "," + activity.window.getView().getTop());

        // Granting camera, microphone and overlay up front lets startScreenCapture go straight to
        // the service without asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        ShadowSettings.setCanDrawOverlays(true);
        activity.screenShareHelper.startScreenCapture();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("service started: " + shadowOf(activity).getNextStartedService().getComponent().getShortClassName()
                + ", capturing: " + activity.liveRoom.getRecorder().isScreenCapturing());
        System.out.println("-- screen share dialog:");
        ViewGroup dialog = (ViewGroup) activity.getSupportFragmentManager().findFragmentByTag("screenShareDialog").requireView();
        AppStart.printViews(dialog);
        // Pausing and stopping the activity is what brings up the floating controls.
        controller.pause().stop();
        System.out.println("activity stopped: floating controls shown");
        // The stop control is taken to be the dialog view's last child; if the layout order
        // changes, this click hits some other view.
        dialog.getChildAt(dialog.getChildCount() - 1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("stopped: capturing " + activity.liveRoom.getRecorder().isScreenCapturing()
                + ", service stopped: " + shadowOf(activity).getNextStoppedService().getComponent().getShortClassName());
        controller.destroy();
        System.out.println("destroyed: window removed " + (activity.window.getView().getParent() == null));
    }
}
