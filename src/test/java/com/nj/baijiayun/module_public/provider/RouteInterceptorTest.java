/*
 * Runs RouteInterceptor under Robolectric and checks which paths it lets through and which it
 * interrupts, by seeing which callback fires and what ScriptPageSide.received records. Each check
 * goes through route, which idles the main looper for one second after process so that work posted
 * there has finished. setUp clears the recorded messages, runs the startup task and waits until
 * ActionLimiter no longer limits "router", so a route from an earlier test cannot suppress the
 * first one here. The first test also checks that the generated ARouter tables register the
 * interceptor and map the course and download paths to their activities.
 */
package com.nj.baijiayun.module_public.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.callback.InterceptorCallback;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IInterceptor;
import com.alibaba.android.arouter.routes.ARouter$$Group$$course;
import com.alibaba.android.arouter.routes.ARouter$$Group$$download;
import com.alibaba.android.arouter.routes.ARouter$$Interceptors$$app;
import com.nj.baijiayun.basic.utils.ActionLimiter;
import com.nj.baijiayun.module_course.ui.wx.courseDetail.WxCourseDetailActivity;
import com.nj.baijiayun.module_download.ui.MyDownloadActivity;
import com.nj.baijiayun.module_main.startup.task.MainStartupTask;
import com.nj.baijiayun.rn_interface.services.ScriptPageSide;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class RouteInterceptorTest {

    /**
     * Builds a Postcard whose group is the path's second segment ("/public/login".split("/") gives
     * "", "public" and "login", so the group is "public"), with a null URI and the given extras.
     * It returns "continue" or "interrupt", or null if neither callback has fired once the idle is
     * over.
     */
    private String route(String path, Bundle extras) {
        // A one-element array lets the anonymous callback hand back its result, since a captured
        // local must be effectively final.
        String[] outcome = new String[1];
        new RouteInterceptor().process(new Postcard(path, path.split("/")[1], null, extras), new InterceptorCallback() {
            @Override
            public void onContinue(Postcard postcard) {
                outcome[0] = "continue";
            }

            @Override
            public void onInterrupt(Throwable exception) {
                outcome[0] = "interrupt";
            }
        });
        // Runs whatever process posted to the paused main looper before the outcome is read. The
        // one-second step also spaces consecutive calls apart, so the first test's routes are not
        // dropped by the limiter.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        return outcome[0];
    }

    @Before
    public void setUp() {
        // Clearing here makes the index-based assertions count only this test's messages.
        ScriptPageSide.received.clear();
        new MainStartupTask().run();
        // the fake clock starts anew with each test: let the last recorded route age
        while (ActionLimiter.isLimited("router")) shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
    }

    @Test
    public void listedPathsOpenElsewhereAndOthersContinue() {
        Map<Integer, Class<? extends IInterceptor>> group = new HashMap<>();
        // ARouter's generated interceptor table is keyed by priority, so RouteInterceptor must sit
        // at priority 1.
        new ARouter$$Interceptors$$app().loadInto(group);
        assertEquals(RouteInterceptor.class, group.get(1));
        Map<String, RouteMeta> routes = new HashMap<>();
        new ARouter$$Group$$course().loadInto(routes);
        new ARouter$$Group$$download().loadInto(routes);
        assertEquals(WxCourseDetailActivity.class, routes.get("/course/detail").getDestination());
        assertEquals(MyDownloadActivity.class, routes.get("/download/my_download").getDestination());

        // The order matters: index 0 of received must come from the login route and index 1 from
        // select_course, while /course/detail continues and adds nothing, which is why the size is
        // exactly 2.
        assertEquals("interrupt", route("/public/login", null));
        Bundle extras = new Bundle();
        extras.putInt("id", 3);
        assertEquals("interrupt", route("/main/select_course", extras));
        assertEquals("continue", route("/course/detail", null));
        assertTrue(ScriptPageSide.received.get(0).startsWith("event goToLogin"));
        // The extras reach the recorded message unchanged: the bundle with id 3 prints as
        // Bundle[{id=3}].
        assertEquals("page SelectCourse Bundle[{id=3}]", ScriptPageSide.received.get(1));
        assertEquals(2, ScriptPageSide.received.size());
    }

    @Test
    public void secondRouteWithinTheIntervalIsDropped() {
        // Each slot stores how many messages had been recorded when that call was interrupted; n
        // copies i because the callback needs an effectively final value.
        String[] outcome = new String[2];
        for (int i = 0; i < 2; i++) {
            int n = i;
            // Nothing idles between the two calls, so both fall inside one limiter interval.
            // Because the assertions follow without any idle, onInterrupt must run synchronously
            // inside process.
            new RouteInterceptor().process(new Postcard("/course/my_course", "course"), new InterceptorCallback() {
                @Override
                public void onContinue(Postcard postcard) {
                }

                @Override
                public void onInterrupt(Throwable exception) {
                    outcome[n] = String.valueOf(ScriptPageSide.received.size());
                }
            });
        }
        // Both read "1": the first call recorded one message, and the second was interrupted
        // without recording another.
        assertEquals("1", outcome[0]);
        assertEquals("1", outcome[1]);
    }

    @Test
    public void calendarContinuesFromMainAndOtherwiseOpensThroughTheBus() {
        Bundle fromMain = new Bundle();
        fromMain.putBoolean("isFromMain", true);
        // With isFromMain set, the calendar route continues and sends nothing.
        assertEquals("continue", route("/course/learn_calendar", fromMain));
        assertTrue(ScriptPageSide.received.isEmpty());
        assertEquals("interrupt", route("/course/learn_calendar", null));
        // The "null" is the absent extras bundle of the second call.
        assertEquals("page StudyCalendar null", ScriptPageSide.received.get(0));
    }
}
