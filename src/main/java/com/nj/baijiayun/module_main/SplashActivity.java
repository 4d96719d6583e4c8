/*
 * Entry screen that, once the user has accepted the agreement if one is required, initialises app
 * services and then opens the main screen. The services callback is moved onto the UI thread
 * before startMain runs the startup tasks, starts MainActivity and finishes itself after a delay.
 */
package com.nj.baijiayun.module_main;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.nj.baijiayun.module_main.startup.MainInitializer;
import com.nj.baijiayun.module_main.startup.task.MainStartupTask;
import com.nj.baijiayun.module_main.startup.task.PreloadTask;
import com.nj.baijiayun.module_public.helper.user.UserManager;
import com.nj.baijiayun.module_public.widget.dialog.AgreementDialog;
import com.nj.baijiayun.rn_interface.services.AppServiceHub;

public class SplashActivity extends AppCompatActivity {

  private void startMainOnUiThread() {
    runOnUiThread(this::startMain);
  }

  @Override
  public void finish() {
    super.finish();
    overridePendingTransition(0, 0);
  }

  @SuppressLint("CheckResult")
  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Services are not initialised until the user agrees, so declining leaves the splash showing.
    if (UserManager.getInstance().needShowAgreement()) {
      AgreementDialog agreementDialog = new AgreementDialog(this);
      agreementDialog.setOnAgreeListener(() -> AppServiceHub.getInstance().initServices(this::startMainOnUiThread));
      agreementDialog.show();
    } else {
      AppServiceHub.getInstance().initServices(this::startMainOnUiThread);
    }

  }

  public void startMain() {
    MainInitializer.getInstance().init();
    new PreloadTask().run();
    new MainStartupTask().run();

    startActivity(new Intent(this, MainActivity.class));
    overridePendingTransition(0, 0);
    // Closing half a second later keeps the splash visible until the main screen has started.
    new Handler().postDelayed(new Runnable() {
      @Override
      public void run() {
        finish();
      }
    }, 500);
  }

}
