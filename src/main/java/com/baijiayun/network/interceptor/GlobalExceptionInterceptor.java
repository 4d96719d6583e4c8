/*
 * An OkHttp interceptor that turns any status outside 200–299 into an IOException that names the
 * code and path.
 */
package com.baijiayun.network.interceptor;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Turns an unsuccessful HTTP status into a failed call.
 */
public class GlobalExceptionInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Response response = chain.proceed(chain.request());
        if (!response.isSuccessful()) {
            // Closing frees the connection, since the response is thrown away.
            response.close();
            throw new IOException("HTTP " + response.code() + " " + chain.request().url().encodedPath());
        }
        return response;
    }
}
