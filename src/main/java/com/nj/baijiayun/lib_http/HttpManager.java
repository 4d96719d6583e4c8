/*
 * One shared instance holds the app's client and Retrofit, which init sets. Until init runs, both
 * getters return null, and a later init replaces them. The static builders can also make a
 * separate client and Retrofit from any config without touching that shared state.
 */
package com.nj.baijiayun.lib_http;

import com.nj.baijiayun.lib_http.config.BaseHttpConfig;
import com.nj.baijiayun.lib_http.config.HttpHandler;

import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

/**
 * Builds the OkHttpClient and the Retrofit of a config and keeps the app's own.
 */
public class HttpManager {

    private static final HttpManager INSTANCE = new HttpManager();

    private OkHttpClient client;
    private Retrofit retrofit;

    public static HttpManager getInstance() {
        return INSTANCE;
    }

    public void init(BaseHttpConfig config) {
        client = createClient(config);
        retrofit = createRetrofit(config, client);
    }

    public OkHttpClient getClient() {
        return client;
    }

    public Retrofit getRetrofit() {
        return retrofit;
    }

    public static OkHttpClient createClient(BaseHttpConfig config) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(config.getConnectTimeout(), TimeUnit.MILLISECONDS)
                .readTimeout(config.getReadTimeout(), TimeUnit.MILLISECONDS)
                .writeTimeout(config.getWriteTimeout(), TimeUnit.MILLISECONDS);
        HttpHandler handler = config.getHttpHandler();
        if (handler != null) {
            // Added first, so it is outermost: it rewrites the request before the config's
            // interceptors and the logger see it, and it gets the response after they return it.
            builder.addInterceptor(chain -> handler.onResponse(chain.proceed(handler.onRequest(chain.request(), chain)), chain));
        }
        // An empty array adds nothing; a null one throws here.
        for (Interceptor interceptor : config.getInterceptors()) {
            builder.addInterceptor(interceptor);
        }
        if (config.isDebug()) {
            // BASIC logs only the request and response lines, without headers or bodies; since it
            // is added last, it sees the request as earlier interceptors left it.
            builder.addInterceptor(new HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BASIC));
        }
        return builder.build();
    }

    public static Retrofit createRetrofit(BaseHttpConfig config, OkHttpClient client) {
        // Retrofit rejects a base url that does not parse or does not end in a slash, throwing
        // when build runs here.
        return new Retrofit.Builder()
                .baseUrl(config.getBaseUrl())
                .client(client)
                .addConverterFactory(config.getConverterFactory())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }
}
