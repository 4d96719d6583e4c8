/*
 * Turns a view's clicks into an Observable.
 */
package com.baijiayun.liveuibase.utils

import android.view.View
import io.reactivex.Observable

object RxUtils {
    /**
     * The view's clicks, while subscribed.
     */
    @JvmStatic
    fun clicks(view: View): Observable<View> = Observable.create { emitter ->
        view.setOnClickListener { emitter.onNext(it) }
        // Disposing clears the listener. A view holds only one click listener, so a newer
        // subscription replaces an older one.
        emitter.setCancellable { view.setOnClickListener(null) }
    }
}
