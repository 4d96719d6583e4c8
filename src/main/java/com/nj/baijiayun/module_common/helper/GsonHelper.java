/*
 * Holds a single Gson instance, created when the class loads.
 */
package com.nj.baijiayun.module_common.helper;

import com.google.gson.Gson;

/**
 * The app's one Gson.
 */
public class GsonHelper {

    private static final Gson GSON = new Gson();

    public static Gson getGson() {
        return GSON;
    }
}
