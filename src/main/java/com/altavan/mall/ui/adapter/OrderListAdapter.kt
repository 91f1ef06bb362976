/*
 * Binds each order row: the picture and name from item.item, the order's money, and a status text
 * built from the order status and the shopping status. The status also decides which buttons
 * appear. Their clicks go to the adapter's child click listener, which tells them apart by view
 * id.
 */
package com.altavan.mall.ui.adapter

import com.altavan.mall.R
import com.altavan.mall.model.rep.ORDER_SHOPS_STATUS_ONE
import com.altavan.mall.model.rep.ORDER_STATUS_ONE
import com.altavan.mall.model.rep.OrderListInfo
import com.altavan.mall.model.rep.Status
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import unnamed.loadImage

/**
 * The user's orders: the goods, the status, and the buttons the status allows (logistics,
 * confirm receipt).
 */
class OrderListAdapter : BaseQuickAdapter<OrderListInfo, BaseViewHolder>(R.layout.item_order_list) {
    override fun convert(helper: BaseViewHolder, item: OrderListInfo) {
        val order = item.order
        helper.loadImage(R.id.goods_image, item.item.productPic)
        helper.setText(R.id.goods_name, item.item.productName)
        helper.setText(R.id.order_money, order.money)
        helper.setText(R.id.order_status, Status.getGoodsStatusText(order.orderStatus, order.shoppingStatus))
        // The button is visible only when orderStatus and shoppingStatus are both 1. For example,
        // 1 and 2 hides it.
        helper.setGone(R.id.sure_take_goods, order.orderStatus == ORDER_STATUS_ONE && order.shoppingStatus == ORDER_SHOPS_STATUS_ONE)
        // Logistics can be opened only when a ship code exists.
        helper.setGone(R.id.look_logistics, order.shipCode != null)
        helper.addOnClickListener(R.id.sure_take_goods, R.id.look_logistics)
    }
}
