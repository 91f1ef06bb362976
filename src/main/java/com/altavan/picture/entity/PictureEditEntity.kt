/*
 * Holds one picture edit's settings (an optional crop result, a filter name, six adjustment values
 * that start at 50, and an output path) and carries them through a Parcel or Java serialization.
 * writeToParcel and EditEntityCreator.createFromParcel share one fixed field order, and
 * getMEditBuilder overwrites the six adjustments from an EditParams object.
 */
package com.altavan.picture.entity

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable
import unnamed.EditParams

/**
 * info:编辑图片数据实体
 */
data class PictureEditEntity(
        var cutImage: CutResultData? = null,
        var filterName: String? = null,
        var brightness: Int = 50,
        var contrast: Int = 50,
        var saturation: Int = 50,
        var sharpness: Int = 50,
        var temperature: Int = 50,
        var vignette: Int = 50,
        var editPath: String? = null): Parcelable,Serializable {
    override fun describeContents() = 0

    /**
     * Writes a 0 or 1 presence marker before the crop result so the reader knows whether a
     * CutResultData follows; every later field must stay in the order createFromParcel reads it,
     * or values land in the wrong properties.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        if (cutImage == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            cutImage?.writeToParcel(dest, flags)
        }
        dest.writeString(filterName)
        dest.writeInt(brightness)
        dest.writeInt(contrast)
        dest.writeInt(saturation)
        dest.writeInt(sharpness)
        dest.writeInt(temperature)
        dest.writeInt(vignette)
        dest.writeString(editPath)
    }

    class EditEntityCreator : Parcelable.Creator<PictureEditEntity> {
        override fun createFromParcel(source: Parcel): PictureEditEntity {
            // Reads the marker written first; 0 means no crop data was written, so the crop parser
            // is skipped to keep the stream aligned.
            val cutImage: CutResultData? = if (source.readInt() == 0) {
                null
            } else {
                CutResultData.CREATOR.createFromParcel(source)
            }
            return PictureEditEntity(
                    cutImage,
                    source.readString(),
                    source.readInt(),
                    source.readInt(),
                    source.readInt(),
                    source.readInt(),
                    source.readInt(),
                    source.readInt(),
                    source.readString()
            )
        }

        override fun newArray(size: Int): Array<PictureEditEntity?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Kotlin's hashCode on a nullable value gives 0 for null, so an entity with no filter or no
     * path still hashes without throwing.
     */
    override fun hashCode(): Int {
        var result = cutImage?.hashCode() ?: 0
        result = 31 * result + filterName.hashCode()
        result = 31 * result + brightness
        result = 31 * result + contrast
        result = 31 * result + saturation
        result = 31 * result + sharpness
        result = 31 * result + temperature
        result = 31 * result + vignette
        result = 31 * result + editPath.hashCode()
        return result
    }

    // 从编辑参数中同步各项调整值
    fun getMEditBuilder(m: EditParams?) {
        // A null argument leaves every value as it was; cutImage, filterName and editPath are
        // never changed here.
        if (m != null) {
            brightness = m.brightness
            contrast = m.contrast
            sharpness = m.sharpness
            saturation = m.saturation
            temperature = m.temperature
            vignette = m.vignette
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PictureEditEntity> = EditEntityCreator()
    }
}
