/*
 * Builds a short toast from a context and text set beforehand; create only makes the Toast, and
 * the caller must still show it.
 */
package com.baijiayun.liveuibase.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {

    private final Context context;
    private CharSequence text;

    public ToastUtil(Context context) {
        this.context = context;
    }

    public ToastUtil setText(CharSequence text) {
        this.text = text;
        return this;
    }

    public Toast create() {
        return Toast.makeText(context, text, Toast.LENGTH_SHORT);
    }
}
