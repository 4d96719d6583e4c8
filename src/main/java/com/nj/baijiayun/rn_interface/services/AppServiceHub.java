package com.nj.baijiayun.rn_interface.services;

import android.os.Bundle;

import com.alibaba.android.arouter.launcher.ARouter;
import com.nj.baijiayun.module_public.BaseApp;
import com.umeng.message.PushAgent;

/**
 * Starts the services that wait for the user's agreement and hands events to the script-page side.
 */
public class AppServiceHub {

    private static final AppServiceHub INSTANCE = new AppServiceHub();

    public static AppServiceHub getInstance() {
        return INSTANCE;
    }

    /**
     * Runs off the UI thread; the callback runs on that thread too.
     */
    public void initServices(Runnable callback) {
        new Thread(() -> {
            ARouter.init(BaseApp.getInstance());
            PushAgent.getInstance(BaseApp.getInstance());
            callback.run();
        }, "init-services").start();
    }

    public void sendEvent(String name, Bundle params) {
        ScriptPageSide.sendEvent(name, params);
    }
}
