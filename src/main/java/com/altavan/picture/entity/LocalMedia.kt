package com.altavan.picture.entity

import android.os.Parcel
import android.os.Parcelable

/**
 * One picture or video of the phone's media store, as the picker lists and selects it.
 */
data class LocalMedia(
    var id: Long = 0,
    var path: String = "",
    var mimeType: String = "",
    var dateAddedTime: Long = 0,
) : Parcelable {

    constructor(parcel: Parcel) : this(
        parcel.readLong(),
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readLong()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(id)
        parcel.writeString(path)
        parcel.writeString(mimeType)
        parcel.writeLong(dateAddedTime)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<LocalMedia> {
        override fun createFromParcel(parcel: Parcel) = LocalMedia(parcel)
        override fun newArray(size: Int): Array<LocalMedia?> = arrayOfNulls(size)
    }
}
