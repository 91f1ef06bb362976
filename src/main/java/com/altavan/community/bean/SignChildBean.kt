/*
 * Parcelable bean with an id, a type, two optional images, a daily quota and a list of nested
 * child beans. Both classes write their fields to a Parcel in a fixed order and read them back in
 * that same order through their Parcel constructors. The parent hands each child's bytes to the
 * nested class.
 */
package com.altavan.community.bean

import android.os.Parcel
import android.os.Parcelable

data class SignChildBean(
    val id: Int,
    val type: Int,
    val minPic: String? =null,
    val maxPic: String? =null,
    val everydayCount: Int,//可领取几次的额度
    val childList: List<SignRewardChildBean>
) : Parcelable{


    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readInt(),
        parcel.readString(),
        parcel.readString(),
        parcel.readInt(),
        mutableListOf<SignRewardChildBean>().apply {
            // Size prefix written by writeToParcel: the next listSize records are children, so 2
            // means two integrals, superGold and minPic triples follow.
            val listSize = parcel.readInt()
            repeat(listSize){
                // Read inline without a class marker, matching the direct writeToParcel calls on
                // each child.
                add(SignRewardChildBean.CREATOR.createFromParcel(parcel))
            }
        }
    )

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeInt(type)
        parcel.writeString(minPic)
        parcel.writeString(maxPic)
        parcel.writeInt(everydayCount)
        // Written before the children so the constructor knows how many to read; an empty list
        // writes only 0.
        parcel.writeInt(childList.size)
        childList.forEach {
            it.writeToParcel(parcel,flags)
        }
    }

    data class SignRewardChildBean(
        val integrals: Int,
        val superGold: Int,
        val minPic: String,
    ) : Parcelable{

        constructor(parcel: Parcel) : this(
            parcel.readInt(),
            parcel.readInt(),
            parcel.readString()!!
        )

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(integrals)
            parcel.writeInt(superGold)
            parcel.writeString(minPic)
        }

        companion object CREATOR : Parcelable.Creator<SignRewardChildBean> {
            override fun createFromParcel(parcel: Parcel): SignRewardChildBean {
                return SignRewardChildBean(parcel)
            }

            override fun newArray(size: Int): Array<SignRewardChildBean?> {
                return arrayOfNulls(size)
            }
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
