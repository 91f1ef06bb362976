/*
 * Holds nine optional text fields describing a points reward and moves them through a Parcel.
 * Creator rebuilds an instance by reading nine strings in constructor order, which must stay in
 * step with writeToParcel. As a plain class, equality is by identity.
 */
package com.altavan.mall.model.rep

import android.os.Parcel
import android.os.Parcelable

class DynamicReward(
    val customerId: String? = null,
    val incrPoint: String? = null,
    val isFirst: String? = null,
    val nextLevel: String? = null,
    val nowLevel: String? = null,
    val oldPoints: String? = null,
    val percentage: String? = null,
    val pointDouble: String? = null,
    val taskType: String? = null,
) : Parcelable {
    class Creator : Parcelable.Creator<DynamicReward> {
        /**
         * Arguments are positional: adding, removing or reordering a property means changing this
         * list and writeToParcel together.
         */
        override fun createFromParcel(parcel: Parcel) = DynamicReward(
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
        )

        override fun newArray(i: Int): Array<DynamicReward?> = arrayOfNulls(i)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DynamicReward> = Creator()

        /**
         * Builds a fixed sample with customerId and taskType left null.
         */
        fun test() =
            DynamicReward(null, "20", "0", "4", "3", "20", "0.5", "1.5", null)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Each string is written in declaration order, matching the reads above; a null is written as
     * null and read back as null.
     */
    override fun writeToParcel(out: Parcel, i: Int) {
        out.writeString(customerId)
        out.writeString(incrPoint)
        out.writeString(isFirst)
        out.writeString(nextLevel)
        out.writeString(nowLevel)
        out.writeString(oldPoints)
        out.writeString(percentage)
        out.writeString(pointDouble)
        out.writeString(taskType)
    }
}
