/*
 * Holds a user's points total, level, points still needed to upgrade, a level icon and a list of
 * level steps, and passes them between Android components through a Parcel. writeToParcel writes
 * the fields in a fixed order, with the list written as a count followed by each step's own
 * fields. CREATOR reads them back in that same order, so both sides must change together.
 * defaultData builds a fresh local instance on every access, with zeroed values and nine fixed
 * steps.
 */
package com.altavan.community.bean.rep

import android.os.Parcel
import android.os.Parcelable

/**
 * 积分等级
 */
data class RepGrade(
        val integrals: Int,    // 积分总数
        val level: Int,    // 积分等级
        val mustIntegrals: Int, // 升级需要的积分
        val imgHead: String, // 等级图标
        val list: ArrayList<RepGradeList>, // 积分列表
        var isRemoteData: Boolean = false // 是否是从服务器请求的数据(排行榜，分享等默认)
):Parcelable {
    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<RepGrade> {
            override fun createFromParcel(parcel: Parcel): RepGrade {
                val integrals = parcel.readInt()
                val level = parcel.readInt()
                val mustIntegrals = parcel.readInt()
                val imgHead = parcel.readString()!!
                // 列表按 数量 + 逐项内容 的格式写入
                val size = parcel.readInt()
                // The count read just before sizes the list, and a count of 0 gives an empty list.
                val list = ArrayList<RepGradeList>(size)
                for (i in 0 until size) {
                    list.add(RepGradeList.CREATOR.createFromParcel(parcel))
                }
                val repGrade = RepGrade(integrals, level, mustIntegrals, imgHead, list)
                // isRemoteData is set after construction rather than passed in, and any nonzero
                // trailing int reads as true.
                repGrade.isRemoteData = parcel.readInt() != 0
                return repGrade
            }

            override fun newArray(size: Int): Array<RepGrade?> {
                return arrayOfNulls(size)
            }
        }

        /**
         * 不从服务器获取时使用的数据(默认)
         */
        val defaultData: RepGrade
            get() = RepGrade(0, 0, 0,
                "", // 等级图标
                arrayListOf(RepGradeList(0, 0),
                        RepGradeList(100, 1),
                        RepGradeList(140, 2),
                        RepGradeList(200, 3),
                        RepGradeList(380, 4),
                        RepGradeList(800, 5),
                        RepGradeList(1300, 6),
                        RepGradeList(1800, 7),
                        RepGradeList(2400, 8))
            )
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(integrals)
        parcel.writeInt(level)
        parcel.writeInt(mustIntegrals)
        parcel.writeString(imgHead)
        parcel.writeInt(list.size)
        for (item in list) {
            item.writeToParcel(parcel, flags)
        }
        // Written last, matching the final read in createFromParcel.
        parcel.writeInt(if (isRemoteData) 1 else 0)
    }
}
