/*
 * Adds a clickable text label at the end side of a toolbar, filling its height, and returns the
 * new view.
 */
package com.nj.baijiayun.module_common.helper;

import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

public class ToolbarHelper {

    public static TextView addRightText(Toolbar toolbar, String text, View.OnClickListener listener) {
        TextView textView = new TextView(toolbar.getContext());
        textView.setText(text);
        // The padding is in raw pixels, not dp: 24 px on the left and right.
        textView.setPadding(24, 0, 24, 0);
        textView.setOnClickListener(listener);
        toolbar.addView(textView, new Toolbar.LayoutParams(Toolbar.LayoutParams.WRAP_CONTENT, Toolbar.LayoutParams.MATCH_PARENT, Gravity.END));
        return textView;
    }
}
