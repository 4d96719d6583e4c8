/*
 * Supplies the client settings the HTTP base config asks for: a debug flag, the base URL from
 * WebUrls, a Gson converter, client type 1, two interceptors, and a handler. The handler's
 * onRequest rebuilds each request with a bearer token, a default page limit, login-only query
 * values, an image token on image paths, a school id and a device type header. onResponse passes
 * each response to ResponseChecker and then returns it unchanged.
 */
package com.nj.baijiayun.module_public.provider;

import android.text.TextUtils;

import com.nj.baijiayun.lib_http.config.BaseHttpConfig;
import com.nj.baijiayun.lib_http.config.HttpHandler;
import com.nj.baijiayun.module_common.config.ListConfig;
import com.nj.baijiayun.module_common.helper.GsonHelper;
import com.nj.baijiayun.module_common.http.ResponseChecker;
import com.nj.baijiayun.module_public.BaseApp;
import com.nj.baijiayun.module_public.bean.PublicSchoolBean;
import com.nj.baijiayun.module_public.config.WebUrls;
import com.nj.baijiayun.module_public.helper.AuthHelper;
import com.nj.baijiayun.module_public.helper.user.UserManager;
import com.umeng.message.PushAgent;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import retrofit2.Converter;
import retrofit2.converter.gson.GsonConverterFactory;

public class HttpClientConfig extends BaseHttpConfig {

    private boolean isDebug;

    public HttpClientConfig(boolean isDebug) {
        this.isDebug = isDebug;
    }

    @Override
    public boolean isDebug() {
        return isDebug;
    }

    @Override
    public String getBaseUrl() {
        return WebUrls.getBaseUrl();
    }

    @Override
    public Converter.Factory getConverterFactory() {
        return GsonConverterFactory.create(GsonHelper.getGson());
    }

    @Override
    public int getClientType() {
        return 1;
    }

    @Override
    public Interceptor[] getInterceptors() {
        // The array holds TimeSyncInterceptor first and ResponseLoggingInterceptor second. Each
        // call builds fresh interceptors, so the lowest-latency record kept by the time sync
        // starts over with every array.
        return new Interceptor[]{
                new TimeSyncInterceptor(),
                new ResponseLoggingInterceptor()
        };
    }

    @Override
    public HttpHandler getHttpHandler() {
        return new HttpHandler() {
            @Override
            public Response onResponse(Response response, Interceptor.Chain chain) throws IOException {
                ResponseChecker.check(response);
                return response;
            }

            @Override
            public Request onRequest(Request request, Interceptor.Chain chain) {
                //设置通用Header
                Request.Builder builder = chain.request().newBuilder();


                //同一配置授权
                if (!TextUtils.isEmpty(AuthHelper.getInstance().getToken())) {
                    // The header is added only when a token exists; a null or empty token sends
                    // the request with no Authorization header.
                    builder.addHeader("Authorization", "Bearer " + AuthHelper.getInstance().getToken());
                }
                //同一处理url


                HttpUrl headerUrl = chain.request().url();
                HttpUrl.Builder newUrlBuilder = chain.request().url().newBuilder();

                // queryParameter gives null when limit is absent and an empty string for "limit=",
                // and both cases append limit=ListConfig.PAGE_LIMIT. An explicit value such as
                // limit=50 is kept as it is.
                if (TextUtils.isEmpty(headerUrl.queryParameter("limit"))) {
                    newUrlBuilder.addQueryParameter("limit", String.valueOf(ListConfig.PAGE_LIMIT));
                }

                String headerUrlString = headerUrl.toString();

                if (headerUrlString.contains("api/app/login")) {//登录
                    // For example, .../api/app/login?type=3 gains limit, unionid, access_token and
                    // device_id, while type=1 gains only limit and device_id.
                    if ("3".equals(headerUrl.queryParameter("type")) || "4".equals(headerUrl.queryParameter("type"))) {
                        newUrlBuilder.addQueryParameter("unionid", AuthHelper.getInstance().getUnionId());
                        newUrlBuilder.addQueryParameter("access_token", AuthHelper.getInstance().getAccessToken());
                    }
                    newUrlBuilder.addQueryParameter("device_id",PushAgent.getInstance(BaseApp.getInstance()).getRegistrationId());
                } else if (headerUrlString.contains("api/app/public/img")&&!TextUtils.isEmpty(AuthHelper.getInstance().getImageToken())) {
                    // addHeader appends rather than replaces, so the general token added above is
                    // removed first. Without this, image requests would carry two Authorization
                    // headers.
                    builder.removeHeader("Authorization");
                    builder.addHeader("Authorization", "Bearer " + AuthHelper.getInstance().getImageToken());
                }
                // Without school info, the schoolid header is left out.
                PublicSchoolBean publicSchoolBean = UserManager.getInstance().getSchoolInfo();
                if (publicSchoolBean != null) {
                    builder.addHeader("schoolid", String.valueOf(publicSchoolBean.getSchoolId()));
                }
                //创建request
                return builder.addHeader("DeviceType", "ANDROID")
                        .url(newUrlBuilder.build())
                        .build();
            }
        };
    }
}
