/*
 * Runs as an ARouter interceptor at priority 1 and sends some route paths to other screens instead
 * of letting ARouter open them. While ActionLimiter reports the "router" key as limited, every
 * navigation is interrupted. Each call ends with exactly one onContinue or onInterrupt.
 */
package com.nj.baijiayun.module_public.provider;

import android.content.Context;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.annotation.Interceptor;
import com.alibaba.android.arouter.facade.callback.InterceptorCallback;
import com.alibaba.android.arouter.facade.template.IInterceptor;
import com.nj.baijiayun.basic.bus.AppEventBus;
import com.nj.baijiayun.basic.utils.ActionLimiter;
import com.nj.baijiayun.module_public.event.OpenPageEvent;
import com.nj.baijiayun.module_public.helper.LibraryOpener;
import com.nj.baijiayun.rn_interface.services.AppServiceHub;

@Interceptor(priority = 1, name = "RouteInterceptor")
public class RouteInterceptor implements IInterceptor {

    @Override
    public void init(Context context) {

    }

    @Override
    public void process(Postcard postcard, InterceptorCallback callback) {
        if (ActionLimiter.isLimited("router")) {
            callback.onInterrupt(null);
            return;
        }
        boolean isCallBack = true;
        // Matched paths are handed to the app service hub, LibraryOpener or the event bus, and
        // then interrupted. Any other path continues to its normal target.
        switch (postcard.getPath()) {
            case "/public/login":
                AppServiceHub.getInstance().sendEvent("goToLogin", null);
                isCallBack = false;
                break;
            case "/course/my_course":
                LibraryOpener.openPage("MyCourse",null);
                isCallBack = false;
                break;
            case "/main/select_course":
                LibraryOpener.openPage("SelectCourse", postcard.getExtras());
                isCallBack = false;
                break;
            case "/distribution/goods":
                LibraryOpener.openPage("Distribution",null);
                isCallBack = false;
                break;
            case "/course/learn_calendar":
                // When the route comes from the main screen, the break leaves isCallBack true, so
                // ARouter continues to the calendar route. Otherwise an OpenPageEvent is posted
                // and routing stops.
                if (postcard.getExtras().getBoolean("isFromMain",false)) {
                    break;
                } else {
                    AppEventBus.getDefault().post(new OpenPageEvent("StudyCalendar"));
                }
                isCallBack = false;
                break;
        }
        if (isCallBack) {
            callback.onContinue(postcard);
        } else {
            callback.onInterrupt(null);
        }
    }
}
