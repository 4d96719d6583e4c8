/*
 * Stores how far the server clock is from the local clock and adds that gap to the local time on
 * each read.
 */
package com.nj.baijiayun.module_public.helper;

/**
 * The app's clock, corrected to the server's.
 */
public class ServerTimeHelper {

    private static final ServerTimeHelper INSTANCE = new ServerTimeHelper();

    private volatile long offset;

    public static ServerTimeHelper getInstance() {
        return INSTANCE;
    }

    public void setServerTime(long serverTime) {
        // For example, a server time of 1,000,500 against a local 1,000,000 gives an offset of
        // 500.
        offset = serverTime - System.currentTimeMillis();
    }

    public long getServerTime() {
        return System.currentTimeMillis() + offset;
    }
}
