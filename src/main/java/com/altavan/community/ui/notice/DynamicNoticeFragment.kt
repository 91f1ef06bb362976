/*
 * Shows the notices on the user's dynamics page by page, with pull-to-refresh and load-more. Each
 * page request goes through NoticeViewModel, and ListLoadObserver applies the result to the
 * refresh layout and the adapter.
 */
package com.altavan.community.ui.notice

import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.altavan.commlib.base.BaseFragment
import com.altavan.community.R
import com.altavan.community.ui.adapter.dynamicnoticeadapter.DynamicNoticeAdapter
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import dagger.hilt.android.AndroidEntryPoint
import unnamed.ListLoadObserver
import unnamed.LoadMoreFooter
import unnamed.applySchedulers

/**
 * The likes, comments and replies on the user's dynamics, under date headers, page by page.
 */
@AndroidEntryPoint
class DynamicNoticeFragment : Hilt_DynamicNoticeFragment() {

    /**
     * Built by the default factory that Hilt_DynamicNoticeFragment supplies.
     */
    private val viewModel: NoticeViewModel by viewModels()
    private lateinit var noticeList: RecyclerView
    private lateinit var refreshLayout: SwipeRefreshLayout

    private val mAdapter by lazy {
        DynamicNoticeAdapter().apply {
            setLoadMoreView(LoadMoreFooter())
            // The listener reads noticeList, so the adapter must first be touched after that field
            // is set, as initViews does; at the end it only marks loading finished.
            setOnLoadMoreListener({ if (viewModel.loadMoreEnd) loadMoreEnd() else loadPage(false) }, noticeList)
        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_dynamic_notice

    override fun getName(): String = "动态通知"

    override fun initViews() {
        noticeList = requireView().findViewById(R.id.notice_list)
        refreshLayout = requireView().findViewById(R.id.refreshlayout)
        noticeList.adapter = mAdapter
        refreshLayout.setOnRefreshListener { loadPage(true) }
    }

    override fun loadData() {
        // Needs initViews to have run first, since refreshLayout is lateinit.
        refreshLayout.isRefreshing = true
        loadPage(true)
    }

    private fun loadPage(refresh: Boolean) {
        // The subscription is disposed at ON_DESTROY, so a late page is not delivered to a
        // destroyed fragment.
        viewModel.getUserDynamicNotice(refresh)
            .applySchedulers()
            .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
            .subscribe(ListLoadObserver(refresh, refreshLayout, mAdapter))
    }
}
