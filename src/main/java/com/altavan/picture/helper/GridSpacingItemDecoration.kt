/*
 * Gives each grid cell offsets so the gap between neighbouring columns adds up to spacing,
 * optionally with outer margins as well.
 */
package com.altavan.picture.helper

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class GridSpacingItemDecoration(private val spanCount: Int, private val spacing: Int,
                                private val includeEdge: Boolean): RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view) // item position
        val column = position % spanCount // item column

        // With spanCount 3 and spacing 30, the left/right offsets of the three columns are 30/10,
        // 20/20 and 10/30, so each inner gap is 10+20=30; without edges they are 0/20, 10/10 and
        // 20/0. Integer division can leave a pixel short when spacing is not a multiple of
        // spanCount.
        if (includeEdge) {
            outRect.left = spacing - column * spacing / spanCount
            outRect.right = (column + 1) * spacing / spanCount
            if (position < spanCount) { // top edge
                outRect.top = spacing
            }
            outRect.bottom = spacing // item bottom
        } else {
            outRect.left = column * spacing / spanCount
            outRect.right = spacing - (column + 1) * spacing / spanCount
            if (position >= spanCount) { // rows below the first
                outRect.top = spacing
            }
            outRect.bottom = 0 // no bottom edge
        }
    }
}
