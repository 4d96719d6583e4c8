/*
 * OkHttp interceptor that overwrites the User-Agent header of each request passing through the
 * chain with one fixed string.
 */
package com.baijiayun.videoplayer;

import android.text.TextUtils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Sets the user agent it is given on every request.
 */
public class UserAgentInterceptor implements Interceptor {

    private final String userAgent;

    public UserAgentInterceptor(String userAgent) {
        this.userAgent = userAgent;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        // A null or empty agent leaves the request exactly as the chain gave it.
        if (TextUtils.isEmpty(userAgent)) {
            return chain.proceed(chain.request());
        }
        return chain.proceed(chain.request().newBuilder().header("User-Agent", userAgent).build());
    }
}
