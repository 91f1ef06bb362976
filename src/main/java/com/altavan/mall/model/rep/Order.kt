/*
 * Holds one order as a parcelable data class and builds two display strings from its fields: a
 * points-plus-payment label and a reformatted creation time.
 */
package com.altavan.mall.model.rep

import android.os.Parcelable
import com.blankj.utilcode.util.TimeUtils
import kotlinx.parcelize.Parcelize

//字段解释
//orderId：id
//customerId：订单所属人id-用户id
//customerEmail：用户邮箱
//addressId：订单关联的address
//usedIntegrals：消耗的积分
@Parcelize
data class Order(val orderId: Long, val customerId: Long, val customerEmail: String, val addressId: Long,
                 val usedIntegrals: Long, val orderAmount: Float, var orderStatus: Int,
                 var shoppingStatus: Int, val orderType: Int,
                 val remarks: String, val createTime: String, val sourceType: Int,
                 val orderSn: String, val payType: Int,
                 val payAmount: Float, val freightAmount: Float, val isPromote: Int,
                 val promoterId: String?, val shipCode: String?, val shipCompany: String?
): Parcelable {

    /**
     * Shows the used points and the paid amount together, e.g. usedIntegrals 200 and payAmount 9.5
     * give "200 + $9.5".
     */
    val money: String
        get() = "$usedIntegrals + $$payAmount"

    val orderTime: String
        get() {
            val time = "yyyy-MM-dd'T'HH:mm:ss.000Z"
            val date = TimeUtils.string2Date(this.createTime, time)
            // If createTime does not match this pattern, string2Date gives null and the raw string
            // is returned unchanged.
            if (date != null) {
                return TimeUtils.date2String(date)
            }
            return this.createTime;
        }
}
