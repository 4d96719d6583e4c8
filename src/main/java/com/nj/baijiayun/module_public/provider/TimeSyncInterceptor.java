/*
 * Times each call and sets the server clock from the response's Date header. It keeps only the
 * reading from the fastest round trip seen so far.
 */
package com.nj.baijiayun.module_public.provider;

import android.text.TextUtils;

import com.nj.baijiayun.module_public.helper.ServerTimeHelper;

import java.io.IOException;
import java.util.Date;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class TimeSyncInterceptor implements Interceptor {

    /**
     * Latency is measured in nanoseconds. The field starts at Long.MAX_VALUE, so the first parsed
     * Date is always taken. After a 120 ms call, a 300 ms call is ignored and an 80 ms call
     * replaces it.
     */
    long minLatency = Long.MAX_VALUE;

    /**
     * The method is synchronized because one instance can handle concurrent calls. minLatency
     * drops only when the Date header parses.
     */
    private synchronized void syncServerTime(long latency, Headers headers) {
        if (headers == null) {
            return;
        }
        if (latency >= minLatency) {
            return;
        }
        String serverDate = headers.get("Date");
        if (TextUtils.isEmpty(serverDate)) {
            return;
        }
        Date date = HttpDateParser.parse(serverDate);
        if (date != null) {
            ServerTimeHelper.getInstance().setServerTime(date.getTime());
            minLatency = latency;
        }
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        long begin = System.nanoTime();
        Response response = chain.proceed(request);
        syncServerTime(System.nanoTime() - begin, response.headers());
        return response;
    }
}
