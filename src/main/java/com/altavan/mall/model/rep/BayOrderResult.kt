/*
 * Bundles the ordered item, its order and an optional pay id for passing through a Parcel.
 * writeToParcel and Creator must read and write the same three values in the same order.
 */
package com.altavan.mall.model.rep

import android.os.Parcel
import android.os.Parcelable
import kotlinx.parcelize.parcelableCreator

data class BayOrderResult(
    val orderItem: OrderItem,
    val order: Order,
    val payOrderId: String?
) : Parcelable {
    /**
     * Order: item, order, then pay id; createFromParcel reads them back in exactly this sequence.
     */
    override fun writeToParcel(out: Parcel, i: Int) {
        orderItem.writeToParcel(out, i)
        order.writeToParcel(out, i)
        out.writeString(payOrderId)
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<BayOrderResult> {
        /**
         * parcelableCreator fetches each nested type's own creator, so those reads consume the
         * bytes their writeToParcel produced.
         */
        override fun createFromParcel(parcel: Parcel) = BayOrderResult(
            parcelableCreator<OrderItem>().createFromParcel(parcel),
            parcelableCreator<Order>().createFromParcel(parcel),
            parcel.readString()
        )

        override fun newArray(i: Int): Array<BayOrderResult?> = arrayOfNulls(i)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<BayOrderResult> = Creator()
    }
}
