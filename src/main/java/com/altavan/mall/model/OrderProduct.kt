package com.altavan.mall.model

import unnamed.ax5
import unnamed.sb5

//订单商品信息
data class OrderProduct(
    val productId: Long,
    val productName: String,
    val productIntegrals: Int,
    val productPrice: Float,
    val quantity:Int,
    val productType:String,
    val productPic: String,
    val productBrand: String,
    val productAttr: String?,
    val skuCode: String
    ) {

    /**
     * Price and quantity go in as strings, and the result is converted back to Float.
     */
    fun getOrderMoneyText():Float = ax5.c(productPrice.toString(), quantity.toString()).toFloat()

    val attr: String
        get() {
            val atts = sb5.a(productAttr)
            val attributeSB = StringBuilder()
            atts?.forEach {
                // The separator goes only between entries, e.g. "color:grey;size:L". A null or
                // empty attribute list gives "".
                if (attributeSB.isNotEmpty()) attributeSB.append(";")
                attributeSB.append(it.key).append(":").append(it.value)
            }
            return attributeSB.toString()
        }

}
