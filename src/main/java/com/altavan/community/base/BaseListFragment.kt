/*
 * Base for list pages with pull-to-refresh. initViews finds the list and refresh views and lets
 * the subclass configure the list before building the adapter. It then applies the load-more and
 * refresh switches and routes a pull to onRefresh, which by default calls loadData. The subclass
 * reports each result through setListData or showErrorMessage, and both stop the refresh
 * indicator.
 */
package com.altavan.community.base

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.altavan.commlib.base.BaseFragment
import com.altavan.community.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

/**
 * A pull-to-refresh list page: subclasses set up the list, build its adapter and load its rows.
 */
abstract class BaseListFragment<T> : BaseFragment() {

    lateinit var recyclerView: RecyclerView
    lateinit var refreshLayout: SwipeRefreshLayout
    /**
     * Assigned in initViews; reading it earlier throws, since it is lateinit.
     */
    lateinit var adapter: BaseQuickAdapter<T, out BaseViewHolder>

    open fun setupRecyclerView() {
        recyclerView.layoutManager = LinearLayoutManager(requireContext())
    }

    open fun isRefreshEnabled(): Boolean = true

    open fun isLoadMoreEnabled(): Boolean = true

    abstract fun buildAdapter(): BaseQuickAdapter<T, out BaseViewHolder>

    abstract override fun loadData()

    open fun onRefresh() {
        loadData()
    }

    override fun getLayoutId(): Int = R.layout.fragment_base_list

    override fun initViews() {
        recyclerView = requireView().findViewById(R.id.recycler_view)
        refreshLayout = requireView().findViewById(R.id.refresh_layout)
        // Runs before the adapter is built and attached, so a subclass can set its own layout
        // manager or decorations.
        setupRecyclerView()
        adapter = buildAdapter()
        // Reads the subclass switch once; overriding it later has no effect on an adapter already
        // built.
        adapter.setEnableLoadMore(isLoadMoreEnabled())
        recyclerView.adapter = adapter
        refreshLayout.isEnabled = isRefreshEnabled()
        refreshLayout.setOnRefreshListener { onRefresh() }
    }

    /** A failed load: the error page and its message. */
    fun showErrorMessage(message: String) {
        refreshLayout.isRefreshing = false
        adapter.setEmptyView(R.layout.view_error, recyclerView)
        showMessage(message)
    }

    /** Shows the rows; null or none shows the list's empty page. */
    fun setListData(list: List<T>?) {
        refreshLayout.isRefreshing = false
        // A copy into a mutable list is handed to the adapter, so later changes to the caller's
        // list do not reach it; null passes null.
        adapter.setNewData(list?.toMutableList())
        // Both null and an empty list swap in the empty page, replacing an error page set by an
        // earlier failure.
        if (list.isNullOrEmpty()) adapter.setEmptyView(R.layout.view_empty, recyclerView)
    }
}
