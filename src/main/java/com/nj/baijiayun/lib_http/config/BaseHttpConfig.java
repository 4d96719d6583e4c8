/*
 * A subclass supplies the debug flag, base url, converter, interceptors and handler, which
 * HttpManager reads when building. The three timeouts each default to 15 000 and may be overridden
 * one by one.
 */
package com.nj.baijiayun.lib_http.config;

import okhttp3.Interceptor;
import retrofit2.Converter;

/**
 * What one HTTP client is built from. Timeouts are in milliseconds.
 */
public abstract class BaseHttpConfig {

    public abstract boolean isDebug();

    public abstract String getBaseUrl();

    public abstract Converter.Factory getConverterFactory();

    public abstract int getClientType();

    public abstract Interceptor[] getInterceptors();

    public abstract HttpHandler getHttpHandler();

    public long getConnectTimeout() {
        return 15 * 1000;
    }

    public long getReadTimeout() {
        return 15 * 1000;
    }

    public long getWriteTimeout() {
        return 15 * 1000;
    }
}
