/*
 * Holds an integer id and a name and flattens them into an Android Parcel, id first and then name.
 */
package com.altavan.community.bean

import android.os.Parcel
import android.os.Parcelable

data class Talk(val id: Int, val name: String) : Parcelable {
    companion object CREATOR : Parcelable.Creator<Talk> {
        override fun createFromParcel(parcel: Parcel): Talk {
            return Talk(parcel)
        }

        override fun newArray(size: Int): Array<Talk?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Reads in the same order writeToParcel writes. The name is never written as null, so the !!
     * holds for parcels this class produced.
     */
    private constructor(parcel: Parcel) : this(
        id = parcel.readInt(),
        name = parcel.readString()!!
    )

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(name)
    }
}
