package com.baijiayun.liveuibase.utils;

import android.content.Context;
import android.util.TypedValue;

public class ThemeDataUtil {

    /**
     * The colour a theme attribute holds in the context's theme.
     */
    public static int getColorFromThemeConfigByAttrId(Context context, int attrId) {
        TypedValue value = new TypedValue();
        context.getTheme().resolveAttribute(attrId, value, true);
        return value.data;
    }
}
