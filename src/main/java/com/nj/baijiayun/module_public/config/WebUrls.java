/*
 * Builds addresses from string resources, looked up through the application instance on each call.
 */
package com.nj.baijiayun.module_public.config;

import com.nj.baijiayun.R;
import com.nj.baijiayun.module_public.BaseApp;

/**
 * The app's addresses, from its settings (res/values/config.xml).
 */
public class WebUrls {

    public static String getBaseUrl() {
        return BaseApp.getInstance().getString(R.string.api_base_url);
    }

    public static String getWebBaseUrl() {
        return BaseApp.getInstance().getString(R.string.web_base_url);
    }

    public static String courseCommentUrl() {
        // Plain concatenation, so web_base_url must end with a slash for the path to join
        // correctly.
        return getWebBaseUrl() + "course-comment";
    }
}
