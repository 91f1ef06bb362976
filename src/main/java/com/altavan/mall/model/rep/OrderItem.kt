/*
 * Holds one parcelable order line with product, price, points and raw attribute text, and formats
 * that text into readable key:value pairs.
 */
package com.altavan.mall.model.rep

import android.os.Parcelable

import kotlinx.parcelize.Parcelize

import unnamed.GoodsAttrParser

/**
 * 订单条目
 */
@Parcelize
data class OrderItem(
    val id: Long,
    val orderId: Long,
    val productId: Long,
    val productName: String,
    val productIntegrals: Long,
    val productPrice: Float,
    val quantity: Int,
    val productType:Int,
    val couponId:String,
    val createTime: String,
    val productSn: String,
    val orderSn: String,
    val productPic: String,
    val productBrand: String,
    val productAttr: String,
    val skuCode: String
) : Parcelable {

    /**
     * 属性解析
     */
    fun getAttr() : String{
        val list = GoodsAttrParser.parse(productAttr)
        val builder = StringBuilder()
        // A null parse result leaves the builder empty, so an empty string is returned.
        list?.forEach {
            // A separator goes before every pair except the first, as in "color:red;size:L".
            if (builder.isNotEmpty()){
                builder.append(";")
            }
            builder.append(it.key).append(":").append(it.value)
        }
        return builder.toString()
    }

}
