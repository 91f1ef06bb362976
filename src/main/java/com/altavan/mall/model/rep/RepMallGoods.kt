/*
 * Carries one goods record and implements Parcelable so it can travel inside an Android Parcel.
 * writeToParcel writes all nineteen fields in declaration order, and the private Parcel
 * constructor reads them back in that same order. The two methods must therefore change together.
 * CREATOR is the object the platform calls to rebuild instances and arrays.
 */
package com.altavan.mall.model.rep

import android.os.Parcel
import android.os.Parcelable

data class RepMallGoods(
    val id: Long,
    val name: String,
    val pic: String,
    val productCategoryName: String,
    val brandName: String,
    val subTitle: String,
    val albumPicsList: List<String>,
    val detailMobileHtmlList: List<String>?,
    val detailHtml: String?,
    val giftPoint: Int,
    val productSn: String,
    val promotionPrice: Float,
    val price: Float,
    val originalPrice: Float,
    val stock: Int,
    val lowStock: Int,
    val promoterId: String?, //推荐人id
    val sale: Int,
    val commissionPrice: String?,
) : Parcelable {

    /**
     * Non-null String and list fields are asserted with !!, so a parcel holding null for any of
     * them throws NullPointerException. The nullable fields detailMobileHtmlList, detailHtml,
     * promoterId and commissionPrice are read as they come.
     */
    private constructor(parcel: Parcel) : this(
        parcel.readLong(),
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.createStringArrayList()!!,
        parcel.createStringArrayList(),
        parcel.readString(),
        parcel.readInt(),
        parcel.readString()!!,
        parcel.readFloat(),
        parcel.readFloat(),
        parcel.readFloat(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readString(),
        parcel.readInt(),
        parcel.readString()
    )

    /**
     * The type sequence here must match the constructor's reads exactly, or every later field is
     * read at the wrong offset.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(id)
        parcel.writeString(name)
        parcel.writeString(pic)
        parcel.writeString(productCategoryName)
        parcel.writeString(brandName)
        parcel.writeString(subTitle)
        parcel.writeStringList(albumPicsList)
        parcel.writeStringList(detailMobileHtmlList)
        parcel.writeString(detailHtml)
        parcel.writeInt(giftPoint)
        parcel.writeString(productSn)
        parcel.writeFloat(promotionPrice)
        parcel.writeFloat(price)
        parcel.writeFloat(originalPrice)
        parcel.writeInt(stock)
        parcel.writeInt(lowStock)
        parcel.writeString(promoterId)
        parcel.writeInt(sale)
        parcel.writeString(commissionPrice)
    }

    /**
     * Zero, because no file descriptors are among the written contents.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<RepMallGoods> {
        override fun createFromParcel(parcel: Parcel): RepMallGoods {
            return RepMallGoods(parcel)
        }

        /**
         * The array starts with every slot null, for the caller to fill.
         */
        override fun newArray(size: Int): Array<RepMallGoods?> {
            return arrayOfNulls(size)
        }
    }

}
