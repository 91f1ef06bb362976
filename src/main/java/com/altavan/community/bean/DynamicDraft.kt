/*
 * Holds a draft made of text, an installTime stamp, a list of LocalMediaEx items and an optional
 * id, and makes it Parcelable. writeToParcel writes text, installTime, the media count, each item
 * and then id, and createFromParcel must read them back in exactly that order.
 */
package com.altavan.community.bean

import android.os.Parcel
import android.os.Parcelable
import com.altavan.community.R
import unnamed.CollectionUtils

data class DynamicDraft(
    val text: String?,
    val installTime: Long,
    val list: ArrayList<LocalMediaEx>,
    var id: String? = null
) : Parcelable {
    // Edited cover of the first media, else its path, else a placeholder drawable
    fun getFirstPath(): Any {
        // If no first item comes back, or it has neither a cover nor localMedia, control falls
        // through to the drawable resource id.
        CollectionUtils.firstOrNull(list)?.run {

            editInfo?.cover?.run {
                return this
            }
            localMedia?.run {
                return path
            }
        }
        // This is an Int resource id, so callers of getFirstPath get either a cover or path value
        // or this id.
        return R.drawable.icon_not_image
    }
    companion object CREATOR : Parcelable.Creator<DynamicDraft> {
        override fun createFromParcel(parcel: Parcel): DynamicDraft {
            return DynamicDraft(
                parcel.readString(),
                parcel.readLong(),
                ArrayList<LocalMediaEx>().apply {
                    // The count written first says how many LocalMediaEx records follow, and id
                    // can only be read once they have all been consumed.
                    repeat(times = parcel.readInt()) {
                        add(LocalMediaEx.CREATOR.createFromParcel(parcel))
                    }
                },
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<DynamicDraft?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return  0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(text)
        out.writeLong(installTime)

        // The size goes first so that createFromParcel knows how many entries to read.
        out.writeInt(list.size)
        list.map {
            it.writeToParcel(out, flags)
        }
        out.writeString(id)
    }

}
