/*
 * Holds a region node with a code, an optional display name, an optional dialing code and optional
 * child regions, forming a tree. writeToParcel flattens the tree into a Parcel, and CREATOR
 * rebuilds it by reading the fields in the same order and recursing into each child.
 */
package com.altavan.commlib.bean

import android.os.Parcel
import android.os.Parcelable
import unnamed.ChineseNameProvider

data class AddressBean(
    val code: String,
    val list: List<AddressBean>?,
    val name: String?,
    val phone_code: String?
) : ChineseNameProvider, Parcelable {

    override fun chinese(): String {
        return name ?: ""
    }

    /**
     * Example: a node with two leaf children writes its code, 1, 2, then each child's code, 0,
     * name and phone code, then the parent's own name and phone code.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(code)
        // Presence flag, then size and each child written in place
        if (list == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(list.size)
            for (bean in list) {
                bean.writeToParcel(parcel, flags)
            }
        }
        parcel.writeString(name)
        parcel.writeString(phone_code)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<AddressBean> {
        override fun createFromParcel(parcel: Parcel): AddressBean {
            val code = parcel.readString()!!
            // A 0 flag restores a null list, which keeps null distinct from an empty list.
            val list: ArrayList<AddressBean>? = if (parcel.readInt() == 0) {
                null
            } else {
                val size = parcel.readInt()
                val items = ArrayList<AddressBean>(size)
                repeat(size) {
                    items.add(createFromParcel(parcel))
                }
                items
            }
            val name = parcel.readString()
            val phoneCode = parcel.readString()
            return AddressBean(code, list, name, phoneCode)
        }

        override fun newArray(size: Int): Array<AddressBean?> {
            return arrayOfNulls(size)
        }
    }
}
