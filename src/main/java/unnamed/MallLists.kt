package unnamed

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.kingja.loadsir.callback.Callback
import com.kingja.loadsir.core.LoadService
import com.kingja.loadsir.core.LoadSir

/**
 * The mall's lists: a RecyclerView with its adapter, pull to refresh, more on scrolling, and the
 * page states (loading, empty, error) over a view.
 */

/** The adapter on the list; nestedScrolling false lets the list scroll with the page around it. */
fun <A : RecyclerView.Adapter<*>> RecyclerView.attachAdapter(adapter: A, nestedScrolling: Boolean = true): A {
    if (layoutManager == null) layoutManager = LinearLayoutManager(context)
    isNestedScrollingEnabled = nestedScrolling
    this.adapter = adapter
    return adapter
}

fun <A : RecyclerView.Adapter<*>> RecyclerView.bindAdapter(adapter: A): A = attachAdapter(adapter)
fun <A : RecyclerView.Adapter<*>> RecyclerView.bind(adapter: A): A = attachAdapter(adapter)
fun <A : RecyclerView.Adapter<*>> RecyclerView.setup(adapter: A): A = attachAdapter(adapter)
fun <A : RecyclerView.Adapter<*>> RecyclerView.setupAdapter(adapter: A): A = attachAdapter(adapter)

/** The list and its adapter, ready for loadMore. */
class PagedList<T>(val recyclerView: RecyclerView, val adapter: BaseQuickAdapter<T, *>) {
    fun onLoadMore(onLoadMore: () -> Unit) = loadMore(onLoadMore)
}

fun <T> PagedList<T>.loadMore(onLoadMore: () -> Unit): PagedList<T> = apply {
    adapter.setOnLoadMoreListener({ onLoadMore() }, recyclerView)
}

fun <T> PagedList<T>.setLoadMoreListener(onLoadMore: () -> Unit) = loadMore(onLoadMore)

fun <T> RecyclerView.init(adapter: BaseQuickAdapter<T, *>): PagedList<T> = PagedList(this, attachAdapter(adapter))
fun <T> RecyclerView.setupRecycler(adapter: BaseQuickAdapter<T, *>): PagedList<T> = init(adapter)

fun SwipeRefreshLayout.onRefresh(onRefresh: () -> Unit) = setOnRefreshListener { onRefresh() }
fun SwipeRefreshLayout.setRefresh(onRefresh: () -> Unit) = onRefresh(onRefresh)
fun SwipeRefreshLayout.setRefreshListener(onRefresh: () -> Unit) = onRefresh(onRefresh)

/**
 * One page arrived: the first replaces the list (or shows the empty state), later ones are added;
 * a failed first page shows the error state, a failed later one lets the user retry.
 */
fun <T> ListData<T>.update(
    adapter: BaseQuickAdapter<T, *>, loadService: LoadService<*>?, recyclerView: RecyclerView?, refreshLayout: SwipeRefreshLayout?
) {
    refreshLayout?.isRefreshing = false
    if (isSucc) {
        if (isRefresh) {
            if (isEmptyList) loadService?.showCallback(EmptyCallback::class.java) else loadService?.showSuccess()
            adapter.setNewData(dataList)
        } else {
            adapter.addData(dataList)
        }
        if (hasMore) adapter.loadMoreComplete() else adapter.loadMoreEnd()
    } else if (isRefresh) {
        loadService?.showError(errMessage)
    } else {
        adapter.loadMoreFail()
    }
}

fun <T> ListData<T>.refresh(
    adapter: BaseQuickAdapter<T, *>, loadService: LoadService<*>?, recyclerView: RecyclerView?, refreshLayout: SwipeRefreshLayout?
) = update(adapter, loadService, recyclerView, refreshLayout)

object ListLoader {
    @JvmStatic
    fun <T> bindList(recyclerView: RecyclerView, adapter: BaseQuickAdapter<T, *>) = recyclerView.init(adapter)

    @JvmStatic
    fun onReload(refreshLayout: SwipeRefreshLayout, onRefresh: () -> Unit) = refreshLayout.onRefresh(onRefresh)

    @JvmStatic
    fun <T> handleRefresh(
        data: ListData<T>, adapter: BaseQuickAdapter<T, *>, loadService: LoadService<*>?, recyclerView: RecyclerView?, refreshLayout: SwipeRefreshLayout?
    ) = data.update(adapter, loadService, recyclerView, refreshLayout)
}

object RecyclerBinder {
    @JvmStatic
    fun <A : RecyclerView.Adapter<*>> bindAdapter(recyclerView: RecyclerView, adapter: A, nestedScrolling: Boolean) =
        recyclerView.attachAdapter(adapter, nestedScrolling)
}

/** The page states over the view, starting with the given one; onReload runs when the user taps to retry. */
fun View.register(onReload: () -> Unit, initial: Class<out Callback>): LoadService<Any> {
    @Suppress("UNCHECKED_CAST")
    val loadService = LoadSir.getDefault().register(this) { onReload() } as LoadService<Any>
    loadService.showCallback(initial)
    return loadService
}

fun registerLoadSir(view: View, onReload: () -> Unit, initial: Class<out Callback>) = view.register(onReload, initial)

fun LoadService<*>.showLoading() = showCallback(LoadingCallback::class.java)
fun LoadService<*>.showEmpty() = showCallback(EmptyCallback::class.java)

/** The error state; tapping it retries. */
fun LoadService<*>.showError(message: String?) = showCallback(ErrorCallback::class.java)

fun LoadService<*>.showLoadError(message: String?) = showError(message)

object LoadSirHelper {
    @JvmStatic
    fun register(view: View, onReload: () -> Unit, initial: Class<out Callback>) = view.register(onReload, initial)

    @JvmStatic
    fun showLoading(loadService: LoadService<*>) = loadService.showLoading()
}

object LoadSirUtil {
    @JvmStatic
    fun register(view: View, onReload: () -> Unit, initial: Class<out Callback>) = view.register(onReload, initial)

    @JvmStatic
    fun showSuccess(loadService: LoadService<*>) = loadService.showSuccess()
}
