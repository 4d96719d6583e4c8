package com.baijiayun.playback.util;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class LPRxUtils {

    /**
     * Reports the error unless the subscriber is gone.
     */
    public static <T> void onError(ObservableEmitter<T> emitter, Throwable error) {
        if (!emitter.isDisposed()) {
            emitter.onError(error);
        }
    }

    /**
     * Works on the IO threads and answers on the main thread.
     */
    public static <T> ObservableTransformer<T, T> observableIO2Main() {
        return upstream -> upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public static void dispose(Disposable disposable) {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }
}
