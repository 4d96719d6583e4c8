package com.baijiayun.network;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * The SDK's one client; others are built from it and share its pools.
 */
public class OkHttpClientSingleton {

    private static final OkHttpClient INSTANCE = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)
            .build();

    public static OkHttpClient getInstance() {
        return INSTANCE;
    }
}
