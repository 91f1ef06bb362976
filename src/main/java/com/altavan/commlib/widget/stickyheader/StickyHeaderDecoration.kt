package com.altavan.commlib.widget.stickyheader

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import androidx.recyclerview.widget.RecyclerView

/**
 * Keeps the group title of the first visible item drawn at the top of the list while it scrolls.
 * The adapter names each item's group.
 */
class StickyHeaderDecoration(private val adapter: RecyclerView.Adapter<*>) : RecyclerView.ItemDecoration() {

    interface HeaderProvider {
        fun getHeaderText(position: Int): String?
    }

    private val background = Paint().apply { color = Color.WHITE }
    private val text = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.DKGRAY; textSize = 36f }

    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val provider = adapter as? HeaderProvider ?: return
        val first = parent.getChildAt(0) ?: return
        val position = parent.getChildAdapterPosition(first)
        if (position == RecyclerView.NO_POSITION) return
        val title = provider.getHeaderText(position) ?: return
        val height = text.textSize * 1.6f
        c.drawRect(0f, 0f, parent.width.toFloat(), height, background)
        c.drawText(title, parent.paddingLeft.toFloat(), text.textSize * 1.2f, text)
    }
}
