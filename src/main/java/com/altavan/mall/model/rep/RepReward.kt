/*
 * Parcelable reward record, so an instance can travel in an Android Bundle or Intent; most text
 * fields and productId, akGold and orderId are nullable.
 */
package com.altavan.mall.model.rep

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class RepReward(val id: Long,
                     val minPic: String? = null,
                     val maxPic: String? = null,
                     val everydayCount: Int,
                     val receiveDate: String? = null,
                     val indexInvalidTime: String? = null,
                     val isExprees: Int,
                     val name: String? = null,
                     val productPic: String? = null,
                     val productId: Long?=null,
                     val giftType: Int,
                     val akGold: Long?=null,
                     val ocSignGiftConfigId: Long,
                     val isExchange: Int,
                     val orderId: Long?) : Parcelable {

    /**
     * Codes compared against giftType; no other gift type values are defined here.
     */
    companion object {
        const val GIFT_TYPE_AK = 1
        const val GIFT_TYPE_COUPON = 2
        const val GIFT_TYPE_GOODS = 3
    }

}
