/*
 * Binds a list item for a dynamic with one image. The base provider binds the shared fields first,
 * then the ImageView is sized from the first file's original width and height, loaded from its new
 * URL with a placeholder, and set to open the photo details screen on tap.
 */
package unnamed

import android.view.View
import android.widget.ImageView
import com.chad.library.adapter.base.BaseViewHolder
import com.altavan.community.R
import com.altavan.community.bean.DynamicBean
import com.altavan.community.ui.dynamics.DynamicPhotoDetailsAcivity
import unnamed.LogHelper as Logger

/**
 * Item provider for a dynamic that shows a single image.
 */
class DynamicSingleImgProvider : BaseDynamicProvider() {
    override fun layout(): Int {
        return R.layout.item_dynamic_type_single_img
    }

    override fun viewType(): Int {
        // The value 1 must differ from the other providers registered on the same adapter.
        return 1
    }

    override fun convert(
        helper: BaseViewHolder,
        data: DynamicBean,
        position: Int
    ) {
        super.convert(helper, data, position)
        // Expects at least one file, because indexing an empty list throws.
        val fileBean = data.files[0]
        helper.getView<ImageView>(R.id.iv_img).also {
            Logger.logInfo("图片 oldWidth：${fileBean.oldWidth}   oldHeight:${fileBean.oldHeight}")
            bestFitView(it, fileBean.oldWidth, fileBean.oldHeight)
            ImageLoader.loadImage(
                helper,
                R.id.iv_img,
                data.files[0].newUrl,
                R.drawable.load_bg
            )

            // The listener is set again on each bind, so a recycled view opens the current item's
            // data.
            helper.getView<ImageView>(R.id.iv_img).setOnClickListener { view ->
                openPhotoDetails(data, view)
            }
        }
    }

    private fun openPhotoDetails(data: DynamicBean, view: View) {
        DynamicPhotoDetailsAcivity.start(mContext, data)
    }

}
