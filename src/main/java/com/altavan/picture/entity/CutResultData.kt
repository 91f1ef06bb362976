/*
 * Holds one crop result and carries it between screens as a Parcelable or Serializable.
 */
package com.altavan.picture.entity

import android.os.Parcel
import android.os.Parcelable

/**
 * The result of a crop: the cropped file, its source, the crop ratio, size and offset.
 */
data class CutResultData(
    var outputPath: String?,
    var sourcePath: String?,
    var aspectRatio: Float,
    var width: Int,
    var height: Int,
    var offsetX: Int,
    var offsetY: Int
) : Parcelable, java.io.Serializable {

    /**
     * Reads the fields in the exact order writeToParcel writes them; the two must change together,
     * or every later field comes back shifted.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readFloat(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(outputPath)
        parcel.writeString(sourcePath)
        parcel.writeFloat(aspectRatio)
        parcel.writeInt(width)
        parcel.writeInt(height)
        parcel.writeInt(offsetX)
        parcel.writeInt(offsetY)
    }

    override fun describeContents() = 0

    /**
     * Named CREATOR so Android finds the static field it needs to rebuild the class from a parcel.
     */
    companion object CREATOR : Parcelable.Creator<CutResultData> {
        override fun createFromParcel(parcel: Parcel) = CutResultData(parcel)
        override fun newArray(size: Int): Array<CutResultData?> = arrayOfNulls(size)
    }
}
