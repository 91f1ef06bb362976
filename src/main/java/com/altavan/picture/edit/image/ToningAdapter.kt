/*
 * Binds each toning filter's icon and label to a list row. A row is marked activated when its
 * filter is the fragment's current selection, so its selector drawables can show the selected
 * state.
 */
package com.altavan.picture.edit.image

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.altavan.picture.R

class ToningAdapter(private val fragment: PictureEditToningConsoleFragment, layoutResId: Int, data: List<ToningFilter>) :
    BaseQuickAdapter<ToningFilter, BaseViewHolder>(layoutResId, data) {

    override fun convert(helper: BaseViewHolder, item: ToningFilter) {
        helper.setImageResource(R.id.item_image, item.imageRes)
        helper.setText(R.id.item_text, item.textRes)
        helper.itemView.isActivated = item == fragment.selectedFilter
    }

}
