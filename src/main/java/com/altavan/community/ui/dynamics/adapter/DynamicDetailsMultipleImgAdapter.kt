/*
 * Displays each file of a post's detail view as an image loaded from its newUrl.
 */
package com.altavan.community.ui.dynamics.adapter

import android.view.ViewGroup

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.altavan.community.R
import com.altavan.community.bean.DynamicBean

import unnamed.load

/**
 * 多图（动态详情中的）
 */
class DynamicDetailsMultipleImgAdapter :
    BaseQuickAdapter<DynamicBean.FileBean, BaseViewHolder>(R.layout.item_dynamic_multi_img_detais) {

    override fun convert(helper: BaseViewHolder, item: DynamicBean.FileBean) {
        helper.load(R.id.iv_multi_img_item, item.newUrl)
    }

    /**
     * Each new holder's layout params are changed in place, so items fill the parent's width and
     * take their height from the loaded image instead of the layout file.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return super.onCreateViewHolder(parent, viewType).apply {
            itemView.layoutParams.apply {
                height = ViewGroup.LayoutParams.WRAP_CONTENT
                width = ViewGroup.LayoutParams.MATCH_PARENT
            }
        }
    }
}
