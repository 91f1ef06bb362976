package com.altavan.commlib.widget.stickyheader

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
<<<<<<< HEAD
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import unnamed.IndexItem

/**
 * Draws the index letter above the first row of each letter group.
 */
class StickyHeaderDecoration(private val adapter: BaseQuickAdapter<out IndexItem<*>, *>) : RecyclerView.ItemDecoration() {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.GRAY }

    private fun headerOf(position: Int): Char? {
        val item = adapter.getItem(position) ?: return null
        val previous = if (position > 0) adapter.getItem(position - 1) else null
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
=======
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
>>>>>>> main
    }
}
