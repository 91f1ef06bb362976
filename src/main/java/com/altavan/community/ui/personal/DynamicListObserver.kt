package com.altavan.community.ui.personal

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.altavan.community.bean.DynamicBean
import com.altavan.community.ui.dynamics.adapter.DynamicListMultipleItemAdapter
import com.altavan.community.widget.EmptyPlaceholderView
import unnamed.ListLoadObserver

/**
 * List observer for loadDynamicList. isRefresh and the views go to ListLoadObserver unchanged;
 * this class only adds toast reporting of errors through the activity.
 */
class DynamicListObserver(
    isRefresh: Boolean, private val activity: PersonalDynammicsActivity,
    layout: SwipeRefreshLayout, adapter: DynamicListMultipleItemAdapter, empty: EmptyPlaceholderView
) :
    ListLoadObserver<DynamicBean>(isRefresh, layout, adapter, empty) {

    override fun onErrorMsg(errorCode: Int, errorMsg: String?) {
        activity.showToast(errorMsg)
    }
}
