/*
 * Builds a StateListDrawable from an optional drawable for the selected state and an optional one
 * for every other state.
 */
package com.baijiayun.liveuibase.utils.drawable;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

/**
 * A drawable for the selected state and one for the rest.
 */
public class StateListDrawableBuilder {

    private Drawable normal;
    private Drawable selected;

    public StateListDrawableBuilder normal(Drawable normal) {
        this.normal = normal;
        return this;
    }

    public StateListDrawableBuilder selected(Drawable selected) {
        this.selected = selected;
        return this;
    }

    public StateListDrawable build() {
        StateListDrawable drawable = new StateListDrawable();
        // A StateListDrawable uses the first entry that matches, and the empty state set matches
        // everything. The selected entry must therefore come first, or it would never be shown.
        if (selected != null) {
            drawable.addState(new int[]{android.R.attr.state_selected}, selected);
        }
        if (normal != null) {
            drawable.addState(new int[]{}, normal);
        }
        return drawable;
    }
}
