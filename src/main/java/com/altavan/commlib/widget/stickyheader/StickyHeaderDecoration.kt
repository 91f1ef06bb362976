package com.altavan.commlib.widget.stickyheader

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import unnamed.IndexItem

/**
 * Group titles of a list. An adapter that is a HeaderProvider names each item's group, and once a group's
 * first row has scrolled off the top, the title of the first visible item stays drawn there; a list of
 * IndexItems gets its index letter drawn above the first row of each letter group.
 */
class StickyHeaderDecoration(private val adapter: RecyclerView.Adapter<*>) : RecyclerView.ItemDecoration() {

    interface HeaderProvider {
        fun getHeaderText(position: Int): String?
    }

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.GRAY }
    private val background = Paint().apply { color = Color.WHITE }
    private val text = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.DKGRAY }

    private fun headerOf(position: Int): Char? {
        val items = adapter as? BaseQuickAdapter<*, *> ?: return null
        val item = items.getItem(position) as? IndexItem<*> ?: return null
        val previous = if (position > 0) items.getItem(position - 1) as? IndexItem<*> else null
        return if (previous == null || previous.getIndexChar() != item.getIndexChar()) item.getIndexChar() else null
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (position != RecyclerView.NO_POSITION && headerOf(position) != null) {
            outRect.top = (28 * view.resources.displayMetrics.density).toInt()
        }
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        paint.textSize = 14 * parent.resources.displayMetrics.scaledDensity
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            val header = headerOf(parent.getChildAdapterPosition(child)) ?: continue
            c.drawText(header.toString(), child.left + 16 * parent.resources.displayMetrics.density, child.top - 8 * parent.resources.displayMetrics.density, paint)
        }
    }

    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val provider = adapter as? HeaderProvider ?: return
        val first = parent.getChildAt(0) ?: return
        val position = parent.getChildAdapterPosition(first)
        if (position == RecyclerView.NO_POSITION) return
        val title = provider.getHeaderText(position) ?: return
        // While the first row of a group shows whole, its own title (or letter) is at the top.
        val startsGroup = position == 0 || provider.getHeaderText(position - 1) != title
        if (startsGroup && (parent.layoutManager?.getDecoratedTop(first) ?: 0) >= 0) return
        text.textSize = 14 * parent.resources.displayMetrics.scaledDensity
        val height = text.textSize * 1.6f
        c.drawRect(0f, 0f, parent.width.toFloat(), height, background)
        c.drawText(title, parent.paddingLeft.toFloat(), text.textSize * 1.2f, text)
    }
}
