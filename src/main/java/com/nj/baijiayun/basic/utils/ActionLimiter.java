package com.nj.baijiayun.basic.utils;

import android.os.SystemClock;

import java.util.HashMap;
import java.util.Map;

/**
 * Drops an action that comes again within a short interval, such as a double tap.
 */
public class ActionLimiter {

    static final long INTERVAL = 500;

    private static final Map<String, Long> lastTimes = new HashMap<>();

    public static synchronized boolean isLimited(String action) {
        long now = SystemClock.elapsedRealtime();
        Long last = lastTimes.get(action);
        if (last != null && now - last < INTERVAL) {
            return true;
        }
        lastTimes.put(action, now);
        return false;
    }
}
