/*
 * Reuses ListLoadObserver for DynamicBean feeds and hands it the refresh flag, the swipe layout,
 * the adapter and the placeholder. Only error handling is overridden, and it does nothing with the
 * code or the message.
 */
package com.altavan.community.ui.findpage

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.altavan.community.bean.DynamicBean
import com.altavan.community.ui.dynamics.adapter.DynamicListMultipleItemAdapter
import com.altavan.community.widget.EmptyPlaceholderView
import unnamed.ListLoadObserver

/**
 * Applies shared behavior for list loading results.
 */
internal class DynamicListLoadObserver(
    isRefresh: Boolean,
    refreshLayout: SwipeRefreshLayout,
    adapter: DynamicListMultipleItemAdapter,
    placeholderView: EmptyPlaceholderView,
) : ListLoadObserver<DynamicBean>(isRefresh, refreshLayout, adapter, placeholderView) {

    override fun onErrorMsg(code: Int, message: String?) {
        // Error messages are not shown here.
    }
}
