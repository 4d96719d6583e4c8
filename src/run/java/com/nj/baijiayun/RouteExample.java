/*
 * Runs the app start from AppStart, then feeds RouteInterceptor hand-made Postcards for several
 * paths. For each it prints whether the route continued or was interrupted and what ScriptPageSide
 * received. Finally it navigates two paths through ARouter and prints the page each opens. Fake
 * time is advanced between routes because an ActionLimiter keyed "router" limits routes that come
 * close together.
 */
package com.nj.baijiayun;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;
import android.webkit.WebView;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.callback.InterceptorCallback;
import com.alibaba.android.arouter.facade.callback.NavCallback;
import com.alibaba.android.arouter.launcher.ARouter;
import com.nj.baijiayun.basic.utils.ActionLimiter;
import com.nj.baijiayun.module_course.ui.wx.courseDetail.WxCourseDetailActivity;
import com.nj.baijiayun.module_public.provider.RouteInterceptor;
import com.nj.baijiayun.rn_interface.services.ScriptPageSide;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/**
 * Starts the app, hands real Postcards for the listed paths to RouteInterceptor (their pages are
 * in other modules' tables), then opens the app's own screens through ARouter.
 */
@RunWith(RobolectricTestRunner.class)
public class RouteExample {

    @Test
    public void routes() throws Exception {
        // the host's part on the first start: ARouter scans the APK's dex for its tables and
        // keeps their names for this version of the app
        Context app = RuntimeEnvironment.getApplication();
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
        Set<String> tables = new HashSet<>();
        // Each compiled class in the routes folder becomes a fully qualified table name; for
        // example X.class becomes com.alibaba.android.arouter.routes.X. File.list() gives null if
        // the folder is missing.
        for (String file : new File("target/classes/com/alibaba/android/arouter/routes").list()) {
            tables.add("com.alibaba.android.arouter.routes." + file.replace(".class", ""));
        }
        // commit writes synchronously, so the cache is in place before the app starts at the next
        // line.
        app.getSharedPreferences("SP_AROUTER_CACHE", Context.MODE_PRIVATE).edit().putStringSet("ROUTER_MAP", tables)
                .putString("LAST_VERSION_NAME", info.versionName).putInt("LAST_VERSION_CODE", info.versionCode).commit();
        new AppStart().start();
        // the fake clock starts anew with each test: let the last recorded route age
        while (ActionLimiter.isLimited("router")) shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        // One more second of margin after the limiter clears.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        Bundle course = new Bundle();
        course.putInt("courseId", 12);
        Bundle fromMain = new Bundle();
        fromMain.putBoolean("isFromMain", true);
        route("/public/login", null);
        route("/course/my_course", null);
        route("/main/select_course", course);
        route("/distribution/goods", null);
        route("/course/learn_calendar", fromMain);
        // The same path without isFromMain, to compare with the call above.
        route("/course/learn_calendar", null);
        route("/course/detail", null);
        System.out.println("-- again at once:");
        // route skips its one-second wait after /course/detail, so this repeat arrives with no
        // fake time passed.
        route("/course/detail", null);
        System.out.println("-- through ARouter:");
        open("/course/detail", "courseId", 31);
        open("/download/my_download", "type", 0);
    }

    private void open(String path, String key, int value) throws Exception {
        // A second of fake time passes first, as between intercepted routes.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        ARouter.getInstance().build(path).withInt(key, value).navigation(null, new NavCallback() {
            @Override
            public void onArrival(Postcard postcard) {
                System.out.println(path + " {" + key + "=" + value + "}: arrived");
            }

            @Override
            public void onInterrupt(Postcard postcard) {
                System.out.println(path + " {" + key + "=" + value + "}: interrupted");
            }
        });
        // the interceptors run on ARouter's threads, the page starts on the main thread
        Intent next = AppStart.nextStarted();
        // An interrupted or unmatched route starts nothing, so there is no page to open.
        if (next == null) return;
        Activity page = AppStart.open(next);
        AppStart.print(page);
        // The course detail page keeps a web view in its comment fragment; its last loaded URL
        // shows which page was requested.
        if (page instanceof WxCourseDetailActivity) {
            WebView web = (WebView) ((WxCourseDetailActivity) page).getCommentFragment().getWebView().getView();
            System.out.println("   web page " + shadowOf(web).getLastLoadedUrl());
        }
    }

    private void route(String path, Bundle extras) {
        ScriptPageSide.received.clear();
        // The group is the first path segment: "/course/detail".split("/") gives "", "course",
        // "detail", so index 1 is "course".
        new RouteInterceptor().process(new Postcard(path, path.split("/")[1], null, extras), new InterceptorCallback() {
            @Override
            public void onContinue(Postcard postcard) {
                // print rather than println: the line is finished by the call below with what
                // ScriptPageSide got.
                System.out.print(path + " " + extras + ": continued");
            }

            @Override
            public void onInterrupt(Throwable exception) {
                System.out.print(path + " " + extras + ": interrupted");
            }
        });
        System.out.println(", script side got " + ScriptPageSide.received);
        // After every path except /course/detail, one second of fake time passes. That path is
        // left unaged so the repeat call meets the limiter.
        if (!path.equals("/course/detail")) {
            shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        }
    }
}
