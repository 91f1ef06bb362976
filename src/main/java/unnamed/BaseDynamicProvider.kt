package unnamed

import android.view.View
import com.altavan.community.bean.DynamicBean
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.provider.BaseItemProvider
import me.jessyan.autosize.utils.AutoSizeUtils

/**
 * Base of the feed's row providers: the adapter binds the fields every row shares, a provider its
 * media; bestFitView sizes a picture's view to the picture's proportions before it loads.
 */
abstract class BaseDynamicProvider : BaseItemProvider<DynamicBean, BaseViewHolder>() {

    override fun convert(helper: BaseViewHolder, data: DynamicBean, position: Int) {
    }

    /**
     * A landscape picture fills the row's width, a portrait one two thirds of it, and the height
     * follows the picture's proportions (a square when they are unknown).
     */
    fun bestFitView(view: View, oldWidth: String?, oldHeight: String?) {
        val width = oldWidth?.toFloatOrNull() ?: 0f
        val height = oldHeight?.toFloatOrNull() ?: 0f
        val rowWidth = mContext.resources.displayMetrics.widthPixels - AutoSizeUtils.mm2px(mContext, 30f)
        val viewWidth = if (width > 0 && height > width) rowWidth * 2 / 3 else rowWidth
        val viewHeight = if (width > 0 && height > 0) (viewWidth * height / width).toInt() else viewWidth
        val params = view.layoutParams
        params.width = viewWidth
        params.height = viewHeight
        view.layoutParams = params
    }
}
