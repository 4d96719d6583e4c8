/*
 * Robolectric tests for the splash screen's first-start flow. On first launch the splash shows an
 * AgreementDialog and waits. Accepting it starts MainActivity, dismisses the dialog, makes an HTTP
 * client available from HttpManager, and finishes the splash only after a short delay. A second
 * launch in the same test skips the dialog. Backing out of the dialog keeps the splash open with
 * nothing started.
 */
package com.nj.baijiayun.module_main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;

import com.nj.baijiayun.lib_http.HttpManager;
import com.nj.baijiayun.module_public.widget.dialog.AgreementDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    /** Runs the main looper until the splash starts its next activity (services start on a thread). */
    static Intent awaitStarted(SplashActivity splash) throws InterruptedException {
        // Polls for up to 200 rounds of 50 ms, about ten seconds. It returns null instead of
        // failing, leaving the assertion to the caller.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(splash).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(50);
        }
        return null;
    }

    @Test
    public void firstStartWaitsForAgreementThenOpensMainAndCloses() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof AgreementDialog && dialog.isShowing());

        ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Intent next = awaitStarted(splash);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(dialog.isShowing());
        assertTrue(HttpManager.getInstance().getClient() != null);
        // The splash is still open right after MainActivity starts and is finishing once 500 ms of
        // looper time have passed, so it closes on a delayed post.
        assertFalse(splash.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(500, TimeUnit.MILLISECONDS);
        assertTrue(splash.isFinishing());

        // Clearing the recorded dialogs makes the null check apply only to the second launch. That
        // launch starts MainActivity directly because the acceptance from the first launch is
        // still in effect.
        ShadowDialog.reset();
        SplashActivity second = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(MainActivity.class.getName(), awaitStarted(second).getComponent().getClassName());
    }

    @Test
    public void withoutAgreementTheSplashStays() throws Exception {
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The back press leaves the dialog showing. The sleep gives any background start-up work
        // time to run before the looper is idled for a second, so the assertions that nothing
        // started are meaningful.
        dialog.onBackPressed();
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        assertTrue(dialog.isShowing());
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
        assertFalse(controller.get().isFinishing());
    }
}
