/*
 * A FrameLayout that makes one child visible by view id and sets every other child to GONE.
 */
package com.nj.baijiayun.module_common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.nj.baijiayun.R;

/**
 * Shows one of its loading, no-data and content children.
 */
public class StatusView extends FrameLayout {

    public StatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void show(int id) {
        for (int i = 0; i < getChildCount(); i++) {
            // Children whose id matches none of the three status ids are hidden by every call, and
            // if no child has the requested id, all children end up hidden.
            getChildAt(i).setVisibility(getChildAt(i).getId() == id ? View.VISIBLE : View.GONE);
        }
    }

    public void showLoading() {
        show(R.id.status_loading);
    }

    public void showNoData() {
        show(R.id.status_no_data);
    }

    public void showContent() {
        show(R.id.status_content);
    }
}
