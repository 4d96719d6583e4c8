package com.baijiayun.constant;

public class HostConfig {

    /**
     * The web API's host for each deploy type; PlayerDataLoader sets them from BJYPlayerSDK.
     */
    public static String[] HOSTS_WEB;
}
