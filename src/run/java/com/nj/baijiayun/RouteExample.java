package com.nj.baijiayun;

import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.callback.InterceptorCallback;
import com.nj.baijiayun.basic.utils.ActionLimiter;
import com.nj.baijiayun.module_main.startup.task.MainStartupTask;
import com.nj.baijiayun.module_public.provider.RouteInterceptor;
import com.nj.baijiayun.rn_interface.services.ScriptPageSide;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.TimeUnit;

/**
 * Does ARouter's part: hands real Postcards to RouteInterceptor and prints what happened.
 */
@RunWith(RobolectricTestRunner.class)
public class RouteExample {

    @Test
    public void routes() {
        new MainStartupTask().run();
        // the fake clock starts anew with each test: let the last recorded route age
        while (ActionLimiter.isLimited("router")) shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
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
        route("/course/learn_calendar", null);
        route("/course/detail", null);
        System.out.println("-- again at once:");
        route("/course/detail", null);
    }

    private void route(String path, Bundle extras) {
        ScriptPageSide.received.clear();
        new RouteInterceptor().process(new Postcard(path, path.split("/")[1], null, extras), new InterceptorCallback() {
            @Override
            public void onContinue(Postcard postcard) {
                System.out.print(path + " " + extras + ": continued");
            }

            @Override
            public void onInterrupt(Throwable exception) {
                System.out.print(path + " " + extras + ": interrupted");
            }
        });
        System.out.println(", script side got " + ScriptPageSide.received);
        if (!path.equals("/course/detail")) {
            shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        }
    }
}
