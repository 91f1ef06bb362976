/*
 * Carries the outcome of a completed payment across components as a Parcelable: the total, the
 * points used, the order number and the payment kind. writeToParcel and createFromParcel must keep
 * the same field order and types.
 */
package com.altavan.mall.model

import android.os.Parcel
import android.os.Parcelable

/**
 * 支付成功回传参数
 */
data class PayResult(
    val money: Float,//商品总额
    val integral: Long,//使用的积分
    val orderNo: Long,
    val payType: Int,//1-商品支付  2-积分兑换

) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeFloat(money)
        out.writeLong(integral)
        out.writeLong(orderNo)
        // payType is written as a plain Int, meant to be GOODS_BUY or GIFT_EXCHANGE; no value is
        // checked on write or read.
        out.writeInt(payType)
    }

    class Creator : Parcelable.Creator<PayResult> {
        override fun createFromParcel(par: Parcel): PayResult {
            val money = par.readFloat()
            val integral = par.readLong()
            val orderNo = par.readLong()
            val payType = par.readInt()
            return PayResult(money, integral, orderNo, payType)
        }

        override fun newArray(size: Int): Array<PayResult?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        const val GOODS_BUY = 1//商品支付
        const val GIFT_EXCHANGE = 2//积分兑换

        /**
         * This static CREATOR field is what the framework uses to rebuild a PayResult from a
         * Parcel.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<PayResult> = PayResult.Creator()
    }
}
