/*
 * Bundles a picked media item with optional enriched media data and an edit result, so it can be
 * written into a Parcel and shown in a list with more than one item type. All three parts are
 * nullable and are written and read as Parcelables in the same fixed order.
 */
package com.altavan.community.bean

import android.os.Parcel
import android.os.Parcelable

import com.altavan.picture.entity.LocalMedia
import com.alvaza.models.MediaObject
import com.dalrivio.publik.model.ShortVideoInfoImp

import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 * @ClassName LocalMediaEx
 * @Description 新的媒体资源，支持编辑的
 */
data class LocalMediaEx(
    //基础媒体信息,只基础数据
    var localMedia: LocalMedia? = null,
    //从localMedia中获取一些补添信息丰富的自媒体信息
    var mediaObject: MediaObject? = null,
    //编辑信息，SDK生成
    var editInfo: ShortVideoInfoImp? = null

) :  Parcelable ,MultiItemEntity{

    /**
     * Reads the parts in writeToParcel's order, and any part written as null comes back null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readParcelable(LocalMediaEx::class.java.classLoader),
        parcel.readParcelable(LocalMediaEx::class.java.classLoader),
        parcel.readParcelable(LocalMediaEx::class.java.classLoader)
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(localMedia, flags)
        parcel.writeParcelable(mediaObject, flags)
        parcel.writeParcelable(editInfo, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Falls back from mediaObject's path to the edit cover to localMedia's path, and returns null
     * only when all three are missing.
     */
    fun getMediaCover(): String? {
        return mediaObject?.mediaPath?:(editInfo?.cover?: localMedia?.path)
    }

    // 1: plain media without edit data, 2: media carrying an edit result
    override fun getItemType(): Int {
        // mediaObject alone also yields 2, so only localMedia or nothing at all yields 1.
        if (editInfo==null&&mediaObject==null){
            return 1
        }else{
            return 2
        }
    }
    companion object CREATOR : Parcelable.Creator<LocalMediaEx> {
        override fun createFromParcel(parcel: Parcel): LocalMediaEx {
            return LocalMediaEx(parcel)
        }

        override fun newArray(size: Int): Array<LocalMediaEx?> {
            return arrayOfNulls(size)
        }
    }
}
