/*
 * Launches the app's launcher activity under Robolectric and follows the chain of activities it
 * starts. For each screen it prints the visible text and any dialog, and it taps a shown dialog's
 * positive button. The chain ends when an activity starts no other. The whole run happens twice in
 * one test. nextStarted, open, print and printViews are static helpers that the other examples
 * reuse.
 */
package com.nj.baijiayun;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.TimeUnit;

/**
 * Starts the app as the phone's launcher would and prints each screen it reaches. The user
 * agrees to the dialog that asks for it. Then the app is started a second time.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        // The first activity matching the launcher intent becomes the explicit target, so open can
        // load its class by name.
        launcher.setClassName(app, app.getPackageManager().queryIntentActivities(launcher, 0).get(0).activityInfo.name);
        System.out.println("== first start");
        launch(launcher);
        System.out.println("== second start");
        launch(launcher);
    }

    private void launch(Intent intent) throws Exception {
        // Clears dialogs from earlier screens so that a stale one is not tapped or printed.
        ShadowDialog.reset();
        Activity activity = open(intent);
        while (activity != null) {
            print(activity);
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                // android.R.id.button1 is an AlertDialog's positive button.
                Button agree = dialog.findViewById(android.R.id.button1);
                System.out.println("   (the user taps \"" + agree.getText() + "\")");
                agree.performClick();
            }
            Intent next = nextStarted();
            // Lets another 500 ms of fake time pass, so delayed work on the screen can run before
            // its finishing state is printed.
            shadowOf(Looper.getMainLooper()).idleFor(500, TimeUnit.MILLISECONDS);
            System.out.println("   " + activity.getClass().getSimpleName() + (activity.isFinishing() ? " finished" : " stays open"));
            activity = next == null ? null : open(next);
        }
    }

    /**
     * The next activity the app starts, waited for up to five seconds while the main looper runs.
     */
    static Intent nextStarted() throws InterruptedException {
        // Runs up to 100 rounds of drain, check and 50 ms sleep. The loop stops at the first
        // started intent and yields null if none comes.
        Intent next = null;
        for (int i = 0; i < 100 && next == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next == null) Thread.sleep(50);
        }
        return next;
    }

    static Activity open(Intent intent) throws Exception {
        // The intent must name a component whose class is an Activity; setup takes it through
        // create, start and resume.
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
    }

    static void print(Activity activity) {
        System.out.println("-- screen " + activity.getClass().getSimpleName());
        printViews(activity.getWindow().getDecorView());
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("   dialog:");
            printViews(dialog.getWindow().getDecorView());
        }
    }

    public static void printViews(View view) {
        // A hidden or gone view hides its whole subtree. Otherwise non-empty texts print depth
        // first in child order, with buttons tagged.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("   " + (view instanceof Button ? "[button] " : "") + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) printViews(((ViewGroup) view).getChildAt(i));
        }
    }
}
