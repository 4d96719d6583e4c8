/*
 * Gives a view a shadow by setting its elevation to 4 dp, converted to pixels through
 * DisplayUtils, and wraps the view.
 */
package com.baijiayun.liveuibase.utils;

import android.view.View;

/**
 * A shadow around a view's bounds.
 */
public class ShadowUtil {

    private final View view;

    private ShadowUtil(View view) {
        this.view = view;
    }

    public static ShadowUtil setViewBoundShadow(View view) {
        view.setElevation(DisplayUtils.dip2px(view.getContext(), 4));
        return new ShadowUtil(view);
    }

    public View getView() {
        return view;
    }
}
