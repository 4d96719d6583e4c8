/*
 * Logs under one fixed tag at info, debug or error; e adds the stack trace and prints null when
 * the throwable has no message.
 */
package com.nj.baijiayun.logger.log;

import android.util.Log;

public class AppLogger {

    private static final String TAG = "AppLogger";

    public static void log(String message) {
        Log.i(TAG, message);
    }

    public static void d(String message) {
        Log.d(TAG, message);
    }

    public static void e(Throwable throwable) {
        Log.e(TAG, String.valueOf(throwable.getMessage()), throwable);
    }
}
