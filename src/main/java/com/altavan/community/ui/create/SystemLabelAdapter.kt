/*
 * Binds system labels as text rows and marks a row activated when the activity's view model
 * already holds that label, which the activity's click handler reads to remove or add it.
 */
package com.altavan.community.ui.create

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.altavan.community.R
import com.altavan.community.bean.SystemLabel

class SystemLabelAdapter(
    //上下文
    private val activity: DynamicCreateActivity,
    layoutResId: Int
) : BaseQuickAdapter<SystemLabel, BaseViewHolder>(layoutResId) {

    override fun convert(helper: BaseViewHolder, item: SystemLabel) {
        helper.setText(R.id.label_text, item.text)
        helper.itemView.isActivated = activity.labelViewModel.containsLabel(item)
    }
}
