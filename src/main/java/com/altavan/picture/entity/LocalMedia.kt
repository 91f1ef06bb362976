package com.altavan.picture.entity

import android.os.Parcel
import android.os.Parcelable

/**
 * One picture or video of the phone's media store (with its album's bucket and name), as the
 * picker lists and selects it, with the edits made to it.
 */
data class LocalMedia(
    var id: String = "",
    var path: String = "",
    var originalPath: String = "",
    var mimeType: String = "",
    var width: Int = 0,
    var height: Int = 0,
    var dateAddedTime: Long = 0,
    var editEntity: PictureEditEntity? = null,
    var bucketId: Long = -1,
    var parentFolderName: String = "",
) : Parcelable, java.io.Serializable {

    constructor(parcel: Parcel) : this(
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readInt(),
        parcel.readInt(),
        parcel.readLong(),
        if (parcel.readInt() == 0) null else PictureEditEntity.CREATOR.createFromParcel(parcel),
        parcel.readLong(),
        parcel.readString() ?: ""
    )

    /** The file the media really is: its original path, else its path. */
    fun getTruePath(): String = originalPath.ifEmpty { path }

    /** The file to publish: the edited copy when the picture was edited, else the true path. */
    fun getEditedPath(): String = editEntity?.editPath ?: getTruePath()

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(path)
        parcel.writeString(originalPath)
        parcel.writeString(mimeType)
        parcel.writeInt(width)
        parcel.writeInt(height)
        parcel.writeLong(dateAddedTime)
        val entity = editEntity
        if (entity == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            entity.writeToParcel(parcel, flags)
        }
        parcel.writeLong(bucketId)
        parcel.writeString(parentFolderName)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<LocalMedia> {
        override fun createFromParcel(parcel: Parcel) = LocalMedia(parcel)
        override fun newArray(size: Int): Array<LocalMedia?> = arrayOfNulls(size)
    }
}
