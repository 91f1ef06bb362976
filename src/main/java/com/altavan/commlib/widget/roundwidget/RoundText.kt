/*
 * A text view with a GradientDrawable background whose fill colour follows the selected state and
 * whose corner radius is half the view's height, so both ends are round.
 */
package com.altavan.commlib.widget.roundwidget

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * A text button with round ends: light blue, dark blue while selected.
 */
class RoundText(context: Context, attrs: AttributeSet? = null) : AppCompatTextView(context, attrs) {

    init {
        background = GradientDrawable()
        // Runs the setSelected override once, so the drawable gets its unselected colour from the
        // start.
        isSelected = false
    }

    override fun setSelected(selected: Boolean) {
        super.setSelected(selected)
        (background as? GradientDrawable)?.setColor(if (selected) 0xFF1565C0.toInt() else 0xFF1897F2.toInt())
    }

    /**
     * The radius h / 2 makes each end a semicircle; for example, a view 40 px tall gets 20 px
     * corners.
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        (background as? GradientDrawable)?.cornerRadius = h / 2f
    }
}
