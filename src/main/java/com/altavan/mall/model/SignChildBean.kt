/*
 * Parcelable data for a sign entry, with a nested list of reward children. writeToParcel writes
 * the fields in a fixed order, and the parcel constructor reads them back in that same order. The
 * child list is written as a count followed by each child's fields inline. Any change to a field's
 * order or type must be made on both sides.
 */
package com.altavan.mall.model

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

@Keep
data class SignChildBean(
    val id: Int,
    val type: Int,
    val minPic: String? = null,
    val maxPic: String? = null,
    val everydayCount:Int,
    val childList: List<SignRewardChildBean>
): Parcelable{
    @Keep
    data class SignRewardChildBean(
        val integrals: Int,
        val superGold: Int,
        val minPic: String
    ): Parcelable{
        /**
         * Reads integrals, superGold and minPic in the order that writeToParcel writes them; if
         * minPic was written as null, the !! throws.
         */
        constructor(parcel: Parcel) : this(
            parcel.readInt(),
            parcel.readInt(),
            parcel.readString()!!) {
        }

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(integrals)
            parcel.writeInt(superGold)
            parcel.writeString(minPic)
        }

        /**
         * The companion is named CREATOR so Android finds the Parcelable.Creator it needs.
         */
        companion object CREATOR : Parcelable.Creator<SignRewardChildBean> {
            override fun createFromParcel(parcel: Parcel): SignRewardChildBean {
                return SignRewardChildBean(parcel)
            }

            override fun newArray(size: Int): Array<SignRewardChildBean?> {
                return arrayOfNulls(size)
            }
        }
    }
    /**
     * The read order mirrors writeToParcel: id, type, minPic, maxPic, everydayCount, then the
     * child count.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readInt(),
        parcel.readString(),
        parcel.readString(),
        parcel.readInt(),
        mutableListOf<SignRewardChildBean>().apply{
            // The count is read once, when the range is built. For a count of 2, two children are
            // read one after another.
            for (i in 0 until parcel.readInt()){
                add(SignRewardChildBean(parcel))
            }
        }) {
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(id)
        out.writeInt(type)
        out.writeString(minPic)
        out.writeString(maxPic)
        out.writeInt(everydayCount)
        // This size prefix tells the parcel constructor how many children to read back.
        out.writeInt(childList.size)
        childList.forEach {
            // Children carry no marker of their own, so SignRewardChildBean's write and read order
            // must stay in step.
            it.writeToParcel(out,flags)
        }
    }

    companion object CREATOR : Parcelable.Creator<SignChildBean> {
        override fun createFromParcel(parcel: Parcel): SignChildBean {
            return SignChildBean(parcel)
        }

        override fun newArray(size: Int): Array<SignChildBean?> {
            return arrayOfNulls(size)
        }
    }
}
