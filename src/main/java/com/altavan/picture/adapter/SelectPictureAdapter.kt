/*
 * Binds each LocalMedia row by loading its path into iv_image with ImageLoader. It also registers
 * iv_icon_delete as a child click target, so delete taps reach the host's item-child click
 * listener.
 */
package com.altavan.picture.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.altavan.picture.R
import com.altavan.picture.entity.LocalMedia
import unnamed.ImageLoader
import unnamed.loadImage

class SelectPictureAdapter : BaseQuickAdapter<LocalMedia, BaseViewHolder>(R.layout.picture_select_pic_item) {
    override fun convert(helper: BaseViewHolder, item: LocalMedia) {
        val context = helper.itemView.getContext()
        val path = item.path
        val imageView = helper.getView<ImageView>(R.id.iv_image)
        ImageLoader.loadImage(context, path, imageView)
        helper.addOnClickListener(R.id.iv_icon_delete)
    }
}
