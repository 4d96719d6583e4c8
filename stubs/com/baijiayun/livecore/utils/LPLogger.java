// Stand-in for the live-class core SDK's logger (com.baijiayun.livecore.utils.LPLogger), onto
// android.util.Log.
package com.baijiayun.livecore.utils;

import android.util.Log;

public class LPLogger {

    public static void d(String tag, String message) {
        Log.d(tag, message);
    }

    public static void e(String tag, String message) {
        Log.e(tag, message);
    }
}
