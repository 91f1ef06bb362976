/*
 * Describes one product within an order, deriving a line total and a readable attribute string
 * from its raw fields.
 */
package com.altavan.mall.model

import unnamed.GoodsAttrParser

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
     * Multiplies through decimal strings, so 590.0 times 2 gives 1180.0, with one rounding to
     * Float at the end.
     */
    fun getOrderMoneyText():Float = productPrice.toString().toBigDecimal().multiply(quantity.toString().toBigDecimal()).toFloat()

    val attr: String
        get() {
            val atts = GoodsAttrParser.parse(productAttr)
            val attributeSB = StringBuilder()
            atts?.forEach {
                // The separator goes only between entries, so two pairs read "k1:v1;k2:v2", and no
                // entries give an empty string.
                if (attributeSB.isNotEmpty()) attributeSB.append(";")
                attributeSB.append(it.key).append(":").append(it.value)
            }
            return attributeSB.toString()
        }

}
