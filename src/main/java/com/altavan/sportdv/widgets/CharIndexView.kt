/*
 * Draws the 27 characters A to Z and # in equal bands down the view's height, and maps the y
 * position of a touch to one of those bands.
 */
package com.altavan.sportdv.widgets

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

/**
 * The A-Z# strip beside an index list: touching a letter reports it, letting go reports null.
 */
class CharIndexView(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    interface OnCharIndexChangedListener {
        fun onCharIndexChanged(char: Char)

        fun onCharIndexSelected(text: String?)
    }

    private val chars = ('A'..'Z').toList() + '#'
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.DKGRAY
        textAlign = Paint.Align.CENTER
    }
    private var listener: OnCharIndexChangedListener? = null
    /**
     * Index of the band last reported, or -1 while no touch is in progress; moving within the same
     * band sends nothing.
     */
    private var current = -1

    fun setOnCharIndexChangedListener(listener: OnCharIndexChangedListener) {
        this.listener = listener
    }

    override fun onDraw(canvas: Canvas) {
        // With a height of 540 px, each of the 27 bands is 20 px. The text is then 14 px, and
        // character i sits on a baseline at 20 × (i + 0.8).
        val cell = height.toFloat() / chars.size
        paint.textSize = cell * 0.7f
        chars.forEachIndexed { i, c -> canvas.drawText(c.toString(), width / 2f, cell * (i + 0.8f), paint) }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE -> {
                // y over height gives a fraction of the strip. For example, y = 270 of 540 gives
                // 0.5 × 27 = 13.5, which is band 13, 'N'. The clamp keeps a finger dragged above
                // or below the view on 'A' or '#'.
                val index = (event.y / height * chars.size).toInt().coerceIn(0, chars.size - 1)
                if (index != current) {
                    current = index
                    listener?.onCharIndexChanged(chars[index])
                    listener?.onCharIndexSelected(chars[index].toString())
                }
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                current = -1
                listener?.onCharIndexSelected(null)
            }
        }
        // Returning true claims the whole gesture, so the MOVE and UP events keep arriving here.
        return true
    }
}
