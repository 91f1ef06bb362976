/*
 * Draws a horizontally centred row of dots; setItemCount re-measures and redraws, while
 * setCurrentPosition only redraws.
 */
package com.altavan.community.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

/**
 * A banner's page dots: one per page, the current one filled.
 */
class BannerIndicatorView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : View(context, attrs) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val radius = 4 * resources.displayMetrics.density
    private var itemCount = 0
    private var currentPosition = 0

    fun setItemCount(count: Int) {
        itemCount = count
        requestLayout()
        invalidate()
    }

    fun setCurrentPosition(position: Int) {
        currentPosition = position
        invalidate()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Four radii give a dot's diameter plus one radius of space above and below.
        val height = (radius * 4).toInt() + paddingTop + paddingBottom
        setMeasuredDimension(
            getDefaultSize(suggestedMinimumWidth, widthMeasureSpec),
            resolveSize(height, heightMeasureSpec)
        )
    }

    override fun onDraw(canvas: Canvas) {
        if (itemCount == 0) return
        val gap = radius * 3
        // The dots span itemCount * 2r plus itemCount - 1 gaps of gap - 2r, centred in the width;
        // x starts at that span's left edge plus r. Example: width 100, r 4, 3 dots, gap 12: span
        // 32, first centre 38, then 50 and 62.
        var x = (width - (itemCount * 2 * radius + (itemCount - 1) * (gap - 2 * radius))) / 2 + radius
        val y = height / 2f
        for (i in 0 until itemCount) {
            paint.color = if (i == currentPosition) Color.WHITE else Color.GRAY
            canvas.drawCircle(x, y, radius, paint)
            x += gap
        }
    }
}
