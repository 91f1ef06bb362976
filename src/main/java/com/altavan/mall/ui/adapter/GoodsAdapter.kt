package com.altavan.mall.ui.adapter

import com.altavan.mall.R
import com.altavan.mall.model.rep.RepMallGoods
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import unnamed.ViewBindingAdapters
import unnamed.loadImage

/**
 * A product in the mall's lists: picture, name and price in coins and money.
 */
open class GoodsAdapter : BaseQuickAdapter<RepMallGoods, BaseViewHolder>(R.layout.item_mall_goods) {
    override fun convert(helper: BaseViewHolder, item: RepMallGoods) {
        helper.loadImage(R.id.goods_image, item.pic)
        helper.setText(R.id.goods_name, item.name)
        helper.setText(R.id.goods_price, ViewBindingAdapters.priceText(item.price, item.giftPoint.toLong()))
    }
}
