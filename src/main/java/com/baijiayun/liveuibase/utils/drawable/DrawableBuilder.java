/*
 * Builds a GradientDrawable step by step. Fill and corner radius are applied to the drawable right
 * away, while the stroke colours and width are held until build.
 */
package com.baijiayun.liveuibase.utils.drawable;

import android.content.res.ColorStateList;
import android.graphics.drawable.GradientDrawable;

/**
 * A rounded rectangle: fill, corner radius and stroke.
 */
public class DrawableBuilder {

    /**
     * Each builder owns one drawable, so calling build twice returns the same instance.
     */
    private final GradientDrawable drawable = new GradientDrawable();
    private ColorStateList strokeColors;
    private int strokeWidth;

    public DrawableBuilder solidColor(int color) {
        drawable.setColor(color);
        return this;
    }

    public DrawableBuilder cornerRadius(int radius) {
        drawable.setCornerRadius(radius);
        return this;
    }

    public DrawableBuilder strokeColorStateList(ColorStateList colors) {
        strokeColors = colors;
        return this;
    }

    public DrawableBuilder strokeWidth(int width) {
        strokeWidth = width;
        return this;
    }

    public GradientDrawable build() {
        // The stroke is drawn only if colours were given, so a width set alone has no effect. The
        // width defaults to 0.
        if (strokeColors != null) {
            drawable.setStroke(strokeWidth, strokeColors);
        }
        return drawable;
    }
}
