/*
 * Draws a filled circle behind the image content, centred horizontally, with a diameter equal to
 * the view height. The circle's colour comes from the circle_background attribute, falls back to
 * white, and can be changed later through setCircleBackgroundColor. init prepares the paint and
 * rectangle once per instance, and onDraw repositions the rectangle on every draw.
 */
package com.baijiayun.videoplayer.ui.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet

import androidx.annotation.ColorInt
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat

import com.baijiayun.videoplayer.ui.R

class RoundImageView : AppCompatImageView {
    private lateinit var mPaint: Paint
    private lateinit var oval: RectF
    private var width = 0f
    private var height = 0f
    private val ratio = 1f

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    // Every constructor ends here, so init runs once for each of them.
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init(context, attrs)
    }

    @SuppressLint("CustomViewStyleable")
    private fun init(context: Context, attrs: AttributeSet?) {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.RoundImageView)
        // A resource id of 0 means the attribute was not set, which selects white below.
        val bgColorRes = typedArray.getResourceId(R.styleable.RoundImageView_circle_background, 0)
        typedArray.recycle()
        mPaint = Paint()
        mPaint.style = Paint.Style.FILL
        mPaint.isAntiAlias = true
        mPaint.strokeWidth = 4f
        mPaint.color = if (bgColorRes == 0) Color.WHITE else ContextCompat.getColor(context, bgColorRes)
        oval = RectF()
    }

    @SuppressLint("DrawAllocation")
    override fun onDraw(canvas: Canvas) {
        val viewWidth = getWidth().toFloat()
        val viewHeight = getHeight().toFloat()
        // For a 100 by 40 view, radius is 20 and centerX 50, so the oval is (30, 0, 70, 40): a
        // circle touching top and bottom.
        val radius = viewHeight / 2
        val centerX = viewWidth / 2
        oval.set(centerX - radius, 0f, centerX + radius, radius + radius)
        // ratio is fixed at 1, so the sweep is a full 360 degrees starting from the top at -90.
        val progress = ratio * 360
        canvas.drawArc(oval, -90f, progress, false, mPaint)
        // The superclass draws the image after the circle, so the image appears on top of it.
        super.onDraw(canvas)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        width = measuredWidth.toFloat()
        height = measuredWidth.toFloat()
    }

    /**
     * 设置外环背景色
     */
    fun setCircleBackgroundColor(@ColorInt color: Int) {
        // Only the next draw uses the new colour; this method does not request a redraw itself.
        mPaint.color = color
    }

}
