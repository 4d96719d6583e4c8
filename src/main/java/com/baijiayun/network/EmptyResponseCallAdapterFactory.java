/*
 * A Retrofit call adapter factory that wraps the next Observable adapter. Items that are a Result
 * with null data are dropped, and a stream left with no items then fails with an IOException
 * naming the request path. Return types other than Observable fall through to later factories.
 */
package com.baijiayun.network;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import io.reactivex.Observable;
import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.Retrofit;

/**
 * An Observable call whose reply has no data fails with an IOException instead of finishing
 * without an item.
 */
public class EmptyResponseCallAdapterFactory extends CallAdapter.Factory {

    @Override
    public CallAdapter<?, ?> get(Type returnType, Annotation[] annotations, Retrofit retrofit) {
        // Returning null tells Retrofit to try the next factory.
        if (getRawType(returnType) != Observable.class) {
            return null;
        }
        // nextCallAdapter skips this factory, so the delegate is the adapter registered after it.
        @SuppressWarnings("unchecked")
        CallAdapter<Object, Observable<Object>> delegate = (CallAdapter<Object, Observable<Object>>) retrofit.nextCallAdapter(this, returnType, annotations);
        return new CallAdapter<Object, Observable<Object>>() {
            @Override
            public Type responseType() {
                return delegate.responseType();
            }

            @Override
            public Observable<Object> adapt(Call<Object> call) {
                // For example, a Result with code 0 and data null is filtered out, so the stream
                // fails instead of completing empty. Values that are not a Result always pass
                // through.
                return delegate.adapt(call).filter(result -> !(result instanceof APIService.Result) || ((APIService.Result<?>) result).data != null)
                        .switchIfEmpty(Observable.error(new IOException("empty response: " + call.request().url().encodedPath())));
            }
        };
    }
}
