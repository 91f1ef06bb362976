package unnamed

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.altavan.community.widget.EmptyPlaceholderView
import com.chad.library.adapter.base.BaseQuickAdapter

/**
 * Puts one page of a list into its adapter: a refresh replaces the rows, a next page adds them;
 * an empty answer ends paging and, on a refresh, shows the placeholder's empty view.
 */
open class ListLoadObserver<T>(
    private val isRefresh: Boolean,
    private val refreshLayout: SwipeRefreshLayout?,
    private val adapter: BaseQuickAdapter<T, *>?,
    private val placeholderView: EmptyPlaceholderView? = null,
) : ResponseObserver<List<T>>() {

    override fun onNext(list: List<T>) {
        refreshLayout?.isRefreshing = false
        val adapter = adapter ?: return
        if (isRefresh) {
            adapter.setNewData(list.toMutableList())
            if (list.isEmpty()) {
                placeholderView?.showEmpty()
                placeholderView?.let { adapter.setEmptyView(it) }
            }
        } else {
            adapter.addData(list)
        }
        if (list.isEmpty()) adapter.loadMoreEnd() else adapter.loadMoreComplete()
    }

    override fun onError(e: Throwable) {
        refreshLayout?.isRefreshing = false
        adapter?.loadMoreFail()
        if (isRefresh && adapter?.data.isNullOrEmpty()) {
            placeholderView?.showError()
            placeholderView?.let { adapter?.setEmptyView(it) }
        }
        super.onError(e)
    }
}
