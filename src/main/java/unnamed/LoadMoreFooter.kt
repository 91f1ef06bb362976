package unnamed

import com.altavan.community.R
import com.chad.library.adapter.base.loadmore.LoadMoreView

/**
 * The community lists' footer: loading, failed, or no more.
 */
class LoadMoreFooter : LoadMoreView() {
    override fun getLayoutId(): Int = R.layout.view_load_more

    override fun getLoadingViewId(): Int = R.id.load_more_loading

    override fun getLoadFailViewId(): Int = R.id.load_more_fail

    override fun getLoadEndViewId(): Int = R.id.load_more_end
}
