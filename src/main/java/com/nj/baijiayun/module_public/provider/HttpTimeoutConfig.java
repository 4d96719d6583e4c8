/*
 * Uses the same client settings as HttpClientConfig, but sets the connect, read and write timeouts
 * each to 60 * 1000 = 60000.
 */
package com.nj.baijiayun.module_public.provider;

public class HttpTimeoutConfig extends HttpClientConfig {

    public HttpTimeoutConfig(boolean isDebug) {
        super(isDebug);
    }

    @Override
    public long getConnectTimeout() {
        return 60 * 1000;
    }

    @Override
    public long getReadTimeout() {
        return 60 * 1000;
    }

    @Override
    public long getWriteTimeout() {
        return 60 * 1000;
    }
}
