/*
 * Supplies the three layouts (progress, error and empty) that the EmptyPlaceholderView base class
 * shows for the personal dynamics list.
 */
package com.altavan.community.ui.personal

import android.content.Context
import com.altavan.community.R
import com.altavan.community.widget.EmptyPlaceholderView

class DynamicEmptyPlaceholderView(context: Context) : EmptyPlaceholderView(context) {

    override fun getEmptyProgressLayoutId(): Int {
        return R.layout.view_progress_single_img
    }

    override fun getErrorLayoutId(): Int {
        return R.layout.view_error
    }

    override fun getEmptyLayoutId(): Int {
        return R.layout.view_empty
    }
}
