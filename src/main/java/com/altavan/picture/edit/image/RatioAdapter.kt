/*
 * Binds each AspectRatio row on the crop screen. The title comes from the item, while the icon
 * resource and the highlighted row come from the owning PictureCropActivity, so a row is activated
 * only when its adapter position equals selectedRatioIndex.
 */
package com.altavan.picture.edit.image

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.altavan.picture.R
import com.yalantis.ucrop.model.AspectRatio

class RatioAdapter(
    private val activity: PictureCropActivity,
    layoutResId: Int,
    data: List<AspectRatio>
) :
    BaseQuickAdapter<AspectRatio, BaseViewHolder>(layoutResId, data) {
    override fun convert(helper: BaseViewHolder, item: AspectRatio) {
        helper.setText(R.id.crop_ratio, item.aspectRatioTitle)
        helper.setImageResource(R.id.item_image, activity.computeItemPosition(helper.getAdapterPosition()))
        helper.itemView.setActivated(helper.getAdapterPosition() == activity.selectedRatioIndex)
    }
}
