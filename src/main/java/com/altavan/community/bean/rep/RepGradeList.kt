/*
 * Holds one level step: its level and the points needed since the previous step. It is Parcelable
 * as two ints, mustIntegrals then level. RepGrade writes these steps inline without any header, so
 * this layout is part of RepGrade's parcel format.
 */
package com.altavan.community.bean.rep

import android.os.Parcel
import android.os.Parcelable

/**
 * 积分列表
 */
data class RepGradeList(
        val mustIntegrals: Int, // 距离上一阶需要的积分
        val level: Int // 步骤(等级)
):Parcelable {
    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<RepGradeList> {
            override fun createFromParcel(parcel: Parcel): RepGradeList {
                return RepGradeList(
                        parcel.readInt(),
                        parcel.readInt())
            }

            override fun newArray(size: Int): Array<RepGradeList?> {
                return arrayOfNulls(size)
            }
        }

    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(mustIntegrals)
        parcel.writeInt(level)
    }
}
