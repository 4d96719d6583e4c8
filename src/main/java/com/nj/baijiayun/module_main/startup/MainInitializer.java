/*
 * A singleton whose init sets up the shared HTTP manager with a config built from whether the app
 * is debuggable.
 */
package com.nj.baijiayun.module_main.startup;

import android.content.pm.ApplicationInfo;

import com.nj.baijiayun.lib_http.HttpManager;
import com.nj.baijiayun.module_public.BaseApp;
import com.nj.baijiayun.module_public.provider.HttpClientConfig;

/**
 * Sets up the app's HTTP client.
 */
public class MainInitializer {

    private static final MainInitializer INSTANCE = new MainInitializer();

    public static MainInitializer getInstance() {
        return INSTANCE;
    }

    public void init() {
        // Reads the debuggable flag from the application info, so BaseApp.onCreate must have run
        // first or getInstance returns null.
        boolean debuggable = (BaseApp.getInstance().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        HttpManager.getInstance().init(new HttpClientConfig(debuggable));
    }
}
