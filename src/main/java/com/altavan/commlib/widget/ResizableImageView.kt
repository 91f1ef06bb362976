/*
 * Sizes the image to the width offered by its parent and derives the height from the drawable's
 * aspect ratio. When no drawable is set, it falls back to normal ImageView measuring.
 */
package com.altavan.commlib.widget

import android.content.Context
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatImageView

import kotlin.math.ceil

class ResizableImageView : AppCompatImageView {
    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : super(
        context,
        attrs,
        defStyle
    )

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val drawable = drawable
        if (drawable != null) {
            val width = MeasureSpec.getSize(widthMeasureSpec)
            //高度根据使得图片的宽度充满屏幕
            var height =
                ceil((width.toFloat() * drawable.intrinsicHeight).toDouble() / drawable.intrinsicWidth)
                    .toInt()
            // Height is ceil(width × intrinsicHeight / intrinsicWidth). Example: width 1080 with a
            // 1000×333 drawable gives 359.64, which rounds up to 360. The height spec is ignored.
            setMeasuredDimension(width, height)
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }
    }
}
