/*
 * A FrameLayout that inflates the given layout, adds itself to the WindowManager as an overlay at
 * the right edge, vertically centred, and removes itself on dismiss.
 */
package com.baijiayun.liveuibase.widgets

import android.content.Context
import android.graphics.PixelFormat
import android.view.Gravity
import android.view.LayoutInflater
import android.view.WindowManager
import android.widget.FrameLayout

/**
 * A layout shown over other apps (overlay window) until dismissed.
 */
class FloatingView(context: Context, layoutId: Int) : FrameLayout(context) {

    private val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager

    init {
        LayoutInflater.from(context).inflate(layoutId, this, true)
    }

    fun show() {
        // parent is set only while the view is attached, so repeated show or dismiss calls do
        // nothing.
        if (parent == null) {
            // TYPE_APPLICATION_OVERLAY exists from API 26 and needs the draw-over-other-apps
            // permission. FLAG_NOT_FOCUSABLE sends key input to the windows below.
            windowManager.addView(this, WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT
            ).apply { gravity = Gravity.END or Gravity.CENTER_VERTICAL })
        }
    }

    fun dismiss() {
        if (parent != null) {
            windowManager.removeView(this)
        }
    }
}
