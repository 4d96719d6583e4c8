/*
 * A Retrofit converter factory that hands both request and response conversion to Gson's converter
 * built on the given Gson, so that Gson's settings apply to every body.
 */
package com.baijiayun.network;

import com.google.gson.Gson;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Reads and writes bodies with the SDK's Gson.
 */
public class LPGsonConverterFactory extends Converter.Factory {

    private final GsonConverterFactory delegate;

    private LPGsonConverterFactory(Gson gson) {
        delegate = GsonConverterFactory.create(gson);
    }

    public static LPGsonConverterFactory create(Gson gson) {
        return new LPGsonConverterFactory(gson);
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        // Gson's factory accepts every type, so converter factories added after this one are never
        // reached.
        return delegate.responseBodyConverter(type, annotations, retrofit);
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
        return delegate.requestBodyConverter(type, parameterAnnotations, methodAnnotations, retrofit);
    }
}
