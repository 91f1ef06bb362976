package unnamed

import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.kingja.loadsir.core.LoadService

/**
 * One page of a list screen arrived: the first replaces the list (or shows the empty state),
 * later ones are added; a failed first page shows the error state, a failed later one lets the
 * user retry.
 */
fun <T> showListState(
    state: ListUiState<T>, adapter: BaseQuickAdapter<T, *>, loadService: LoadService<*>?,
    recyclerView: RecyclerView?, refreshLayout: SwipeRefreshLayout?
) {
    refreshLayout?.isRefreshing = false
    if (state.isSuccess) {
        if (state.isRefresh) {
            if (state.isEmpty) loadService?.showCallback(EmptyCallback::class.java) else loadService?.showSuccess()
            adapter.setNewData(state.data)
        } else {
            adapter.addData(state.data)
        }
        if (state.isHasMore) adapter.loadMoreComplete() else adapter.loadMoreEnd()
    } else if (state.isRefresh) {
        loadService?.showError(state.errMessage)
    } else {
        adapter.loadMoreFail()
    }
}
