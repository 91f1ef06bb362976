/*
 * Binds a dynamic item that has several image files. After the base binding, it shows at most the
 * first three files in a nested grid and puts a "+N" counter over the rest. Tapping an image opens
 * the photo details screen at that index. Each bind builds a fresh inner adapter on the row's
 * RecyclerView. The spacing decoration is added only once, because rows are recycled.
 */
package com.altavan.community.ui.dynamics.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.arjinmc.recyclerviewdecoration.RecyclerViewGridSpaceItemDecoration
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.altavan.community.R
import com.altavan.community.bean.DynamicBean
import com.altavan.community.ui.dynamics.DynamicPhotoDetailsAcivity
import me.jessyan.autosize.utils.AutoSizeUtils
import unnamed.BaseDynamicProvider
import unnamed.setImageUrl

class MultipleImageItemProvider : BaseDynamicProvider() {

    /**
     * Reports 2 as the view type this provider is registered under.
     */
    override fun viewType(): Int {
        return 2
    }

    override fun layout(): Int {
        return R.layout.item_dynamic_type_multi_img
    }

    override fun convert(helper: BaseViewHolder, data: DynamicBean, position: Int) {
        super.convert(helper, data, position)
        var dataList = data.files
        val size = data.files.size
        helper.setVisible(R.id.tv_img_count, size > 3)
        // Example: with 5 files, only files 0 to 2 are bound and the counter reads "+2". With
        // exactly 3 files, the counter is hidden and all three are shown.
        if (size > 3) {
            dataList = data.files.subList(0, 3)
            helper.setText(R.id.tv_img_count, "+${size - 3}")
        }
        val recyclerView = helper.getView<RecyclerView>(R.id.rv_multi_img)
        val multiImgItemAdapter = object : BaseQuickAdapter<DynamicBean.FileBean, BaseViewHolder>(
            R.layout.item_dynamic_multi_img_detais
        ) {
            override fun convert(helper: BaseViewHolder, item: DynamicBean.FileBean) {
                helper.setImageUrl(R.id.iv_multi_img_item, item.newUrl, R.drawable.load_bg)
            }

            // Overrides the item layout params so each cell fills its grid column and sizes its
            // height to the image.
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
                val holder = super.onCreateViewHolder(parent, viewType)
                val itemView = holder.itemView
                itemView.layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
                itemView.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                // Assigning the layout params object back is what makes the view pick up the
                // changed width and height.
                itemView.layoutParams = itemView.layoutParams
                return holder
            }

        }
        multiImgItemAdapter.bindToRecyclerView(recyclerView)
        multiImgItemAdapter.setNewData(dataList)
        // The clicked index also points at the same file in data.files, because dataList is always
        // a prefix of that list.
        multiImgItemAdapter.setOnItemClickListener { _, _, position ->
            DynamicPhotoDetailsAcivity.start(mContext, data, position)
        }
        // Without this check, every rebind of a recycled row would stack one more 1.5mm spacing
        // decoration and widen the gaps.
        if (recyclerView.itemDecorationCount == 0) {
            recyclerView.addItemDecoration(
                RecyclerViewGridSpaceItemDecoration.Builder(mContext).margin(AutoSizeUtils.mm2px(mContext, 1.5f))
                    .create()
            )
        }
    }
}
