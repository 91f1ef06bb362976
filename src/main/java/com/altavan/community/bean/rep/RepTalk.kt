/*
 * Holds a discussion topic's id, name, heat count, icon and subject content, and passes them
 * between components through a Parcel.
 */
package com.altavan.community.bean.rep

import android.os.Parcel
import android.os.Parcelable

/**
 * 展长和讨论
 */

data class RepTalk(
        val id: Int,
        val name: String,
        val heatCount: Int,
        val icon: String,
        val subjectContent: String
) : Parcelable{

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<RepTalk> {
            override fun createFromParcel(parcel: Parcel): RepTalk {
                // Values are read in exactly the order writeToParcel writes them: id, name,
                // heatCount, icon, then subjectContent. Reordering either side would shift values
                // into the wrong fields.
                return RepTalk(
                        parcel.readInt(),
                        parcel.readString()!!,
                        parcel.readInt(),
                        parcel.readString()!!,
                        parcel.readString()!!)
            }

            override fun newArray(size: Int): Array<RepTalk?> {
                return arrayOfNulls(size)
            }
        }

    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Keep this order in step with createFromParcel.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(name)
        parcel.writeInt(heatCount)
        parcel.writeString(icon)
        parcel.writeString(subjectContent)
    }

}
