/*
 * Watches the scrolling of a grid and calls the listener's onLoadMore once the last visible item
 * comes within reachBottomRow rows of the end, then not again until the item count changes.
 */
package com.altavan.picture.widget

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import unnamed.OnRecyclerViewPreloadListener

/**
 * A grid that asks for its next page once it is scrolled within reachBottomRow rows of its end
 * (once for each length the list reaches).
 */
class RecyclerPreloadView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : RecyclerView(context, attrs) {
    private var reachBottomRow = 1
    private var enabledLoadMore = false
    /**
     * Item count at the last request; -1 so the first request is never blocked.
     */
    private var requestedAtCount = -1
    private var listener: OnRecyclerViewPreloadListener? = null

    fun setReachBottomRow(reachBottomRow: Int) {
        this.reachBottomRow = reachBottomRow
    }

    fun setEnabledLoadMore(enabledLoadMore: Boolean) {
        this.enabledLoadMore = enabledLoadMore
    }

    fun setOnRecyclerViewPreloadListener(listener: OnRecyclerViewPreloadListener) {
        this.listener = listener
    }

    override fun onScrolled(dx: Int, dy: Int) {
        super.onScrolled(dx, dy)
        // Any layout manager other than a grid stops here, so no page is asked for.
        val manager = layoutManager as? GridLayoutManager ?: return
        val count = adapter?.itemCount ?: 0
        if (!enabledLoadMore || count == 0 || count == requestedAtCount) return
        // With 60 items, 4 columns and reachBottomRow 1, the threshold is 56, so loading starts
        // once position 56 is visible.
        if (manager.findLastVisibleItemPosition() >= count - manager.spanCount * reachBottomRow) {
            requestedAtCount = count
            listener?.onLoadMore()
        }
    }
}
