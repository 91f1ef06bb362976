/*
 * Supplies the three layouts, for the empty, loading and error states, that EmptyPlaceholderView
 * uses for the dynamic feed; DynamicListFragment then sets the image, the message and the tap
 * handlers.
 */
package com.altavan.community.ui.findpage

import android.content.Context
import com.altavan.community.R
import com.altavan.community.widget.EmptyPlaceholderView

/**
 * Describes the states displayed by this fragment's list.
 */
internal class DynamicEmptyPlaceholderView(context: Context) : EmptyPlaceholderView(context) {
    override fun getEmptyLayoutId(): Int = R.layout.view_empty

    override fun getEmptyProgressLayoutId(): Int = R.layout.view_progress_single_img

    override fun getErrorLayoutId(): Int = R.layout.view_error
}
