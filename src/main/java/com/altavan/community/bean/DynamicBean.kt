/*
 * Holds one post's data: its author, text, media files, labels, review and like state, topic, and
 * translation state. It can travel between Android components as a Parcelable. writeToParcel
 * writes every field in a fixed order, and Creator.createFromParcel reads them back in exactly
 * that order. Nested LableBean and FileBean items are written inline through their own
 * writeToParcel and read through their own CREATOR. The IDynamicTranslation overrides read and
 * update the mutable translationContent and translationStatus fields, so translation progress
 * stays on the bean itself.
 */
package com.altavan.community.bean

import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils
import com.blankj.utilcode.util.StringUtils
import com.altavan.community.R

class DynamicBean(
    val id: String,
    /**
     * 用户id
     */
    var uid: String,
    /**
     * 作品文字
     */
    val content: String,
    val fileIds: String,
    val location: String?,
    val locationCode: String?,
    /**
     * 点赞数量
     */
    var likeCount: Int,
    val discussCount: Int,
    val successTime: String,
    val forwardCount: Int,
    val userName: String,
    val checkStatus: Int,
    val headImg: String,
    val workType: Int,
    var isFollow: String,
    var isLiked: String,
    val labels: List<LableBean>?,
    val files: List<FileBean>,
    val contentLang: String?,
    val imgSet: List<String>?,
    var followAvailable: Boolean = false,
    var translationContent: String? = null,
    var translationStatus: Int = 0,
    var subjectName: String?,
    var subjectId: Int?,
    var cover: String?
) :
    Parcelable, IDynamicTranslation {

    /**
     * Maps checkStatus to a string resource for 0, 1 and 3; any other value, such as 2, returns an
     * empty string.
     */
    fun getDynamicState(): String {
        var str: String = ""
        when (checkStatus) {
            0 ->
                str = StringUtils.getString(R.string.mall_text_152)
            1 ->
                str = StringUtils.getString(R.string.mall_text_151)
            3 ->
                str = StringUtils.getString(R.string.mall_text_153)
        }
        return str
    }

    /**
     * Joins label names with a bare comma, so labels "a" and "b" give "a,b"; a null or empty list
     * gives "".
     */
    fun getLables(): String {
        val sb = StringBuilder()
        labels?.let {
            for (item: LableBean in labels) {
                if (sb.isNotEmpty()) {
                    sb.append(",")
                }
                sb.append(item.name)
            }
        }
        return sb.toString()
    }

    /**
     * Builds a media summary: workType 2 or 4 adds 图片 and 3 or 5 adds 视频, then non-empty content
     * appends 文字, joined with "+" only when something precedes it. For example, workType 3 with
     * text gives 视频+文字, and workType 1 with text gives just 文字.
     */
    fun getWorkTypeText(): String {
        val sb = StringBuilder()
        when (workType) {
            2, 4 ->
                sb.append("图片")
            3, 5 ->
                sb.append("视频")
        }
        if (!TextUtils.isEmpty(content)) {
            if (sb.isNotEmpty()) {
                sb.append("+")
            }
            sb.append("文字")
        }
        return sb.toString()
    }

    /**
     * True only when the topic has both a non-empty name and an id.
     */
    fun showDynamicTalk(): Boolean {
        return !TextUtils.isEmpty(subjectName) && subjectId != null
    }

    override fun getContentText(): String {
        return content
    }

    /**
     * The write order here must match createFromParcel field for field; moving, adding or removing
     * one write shifts every later read.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        with(out) {
            writeString(id)
            writeString(uid)
            writeString(content)
            writeString(fileIds)
            writeString(location)
            writeString(locationCode)
            writeInt(likeCount)
            writeInt(discussCount)
            writeString(successTime)
            writeInt(forwardCount)
            writeString(userName)
            writeInt(checkStatus)
            writeString(headImg)
            writeInt(workType)
            writeString(isFollow)
            writeString(isLiked)
            // Nullable lists and numbers get a 1/0 presence flag first, so the reader knows
            // whether a value follows.
            if (labels == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeInt(labels.size)
                labels.forEach {
                    it.writeToParcel(out, flags)
                }
            }
            // files is non-null, so only its size is written, with no presence flag.
            writeInt(files.size)
            files.forEach {
                it.writeToParcel(this, flags)
            }
            writeString(contentLang)
            // writeStringList also records a null list, and createStringArrayList turns it back
            // into null.
            writeStringList(imgSet)
            // The boolean travels as an int, and the reader treats any non-zero value as true.
            writeInt(if (followAvailable) 1 else 0)
            writeString(translationContent)
            writeInt(translationStatus)

            writeString(subjectName)
            if (subjectId == null) {
                writeInt(0)
            } else {
                writeInt(1)
                // Kotlin cannot smart-cast a mutable property, so the elvis only supplies an Int;
                // the flag written before it has already ruled out null.
                writeInt(subjectId ?: 0)
            }
            writeString(cover)
        }
    }

    override fun getTranslatedContent(): String? {
        return translationContent
    }

    override fun getTranslationCurrentStatus(): Int {
        return translationStatus
    }

    override fun setTranslatedContent(translatedContent: String) {
        translationContent = translatedContent
    }

    override fun setTranslationCurrentStatus(translationStatus: Int) {
        this.translationStatus = translationStatus
    }

    /**
     * 0 means no file descriptors are carried.
     */
    override fun describeContents(): Int {
        return 0
    }

    data class LableBean(
        val id: Int,
        val name: String
    ) : Parcelable {

        /**
         * Writes id and then name, the order its Creator reads them back in.
         */
        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeInt(id)
            out.writeString(name)
        }

        override fun describeContents(): Int {
            return 0
        }

        class Creator : Parcelable.Creator<LableBean> {
            override fun createFromParcel(parcel: Parcel): LableBean {
                // name is required, so a null read here throws.
                return LableBean(
                    parcel.readInt(),
                    parcel.readString()!!)
            }

            override fun newArray(size: Int): Array<LableBean?> {
                return arrayOfNulls(size)
            }
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<LableBean> = Creator()
        }

    }

    data class FileBean(
        val createTime: String,
        val duration: Long,
        val id: Long,
        val name: String?,
        val newHeight: String,
        val newUrl: String,
        val newWidth: String,
        val oldHeight: String?,
        val oldUrl: String,
        val oldWidth: String?,
        val size: Int,
        val type: Int
    ) : Parcelable {

        /**
         * Writes twelve values whose order must match FileBean.Creator.
         */
        override fun writeToParcel(out: Parcel, flags: Int) {
            with(out) {
                writeString(createTime)
                writeLong(duration)
                writeLong(id)
                writeString(name)
                writeString(newHeight)
                writeString(newUrl)
                writeString(newWidth)
                writeString(oldHeight)
                writeString(oldUrl)
                writeString(oldWidth)
                writeInt(size)
                writeInt(type)
            }
        }

        override fun describeContents(): Int {
            return 0
        }

        class Creator : Parcelable.Creator<FileBean> {
            override fun createFromParcel(parcel: Parcel): FileBean {
                // Only name, oldHeight and oldWidth may come back null; every other string is
                // asserted non-null with !!.
                return FileBean(
                    parcel.readString()!!,
                    parcel.readLong(),
                    parcel.readLong(),
                    parcel.readString(),
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString(),
                    parcel.readString()!!,
                    parcel.readString(),
                    parcel.readInt(),
                    parcel.readInt())
            }

            override fun newArray(size: Int): Array<FileBean?> {
                return arrayOfNulls(size)
            }
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<FileBean> = Creator()
        }
    }

    class Creator : Parcelable.Creator<DynamicBean> {
        override fun createFromParcel(parcel: Parcel): DynamicBean {
            // Every !! string read throws if the parcel held null for that non-null field.
            return DynamicBean(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString(),
                parcel.readString(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readString()!!,
                // a leading 0 marks a null label list, otherwise the size and the items follow
                if (parcel.readInt() == 0) {
                    null
                } else {
                    mutableListOf<LableBean>().apply {
                        // The size is read only after the flag said the list is present.
                        val size = parcel.readInt()
                        for (i in 0 until size) {
                            add(LableBean.CREATOR.createFromParcel(parcel))
                        }
                    }
                },
                mutableListOf<FileBean>().apply {
                    // The file count is read straight away, matching the writer, which gives files
                    // no flag.
                    val size = parcel.readInt()
                    for (i in 0 until size) {
                        add(FileBean.CREATOR.createFromParcel(parcel))
                    }
                },
                parcel.readString(),
                parcel.createStringArrayList(),
                parcel.readInt() != 0,
                parcel.readString(),
                parcel.readInt(),
                parcel.readString(),
                if (parcel.readInt() != 0) {
                    parcel.readInt()
                } else {
                    null
                },
                parcel.readString())
        }

        override fun newArray(size: Int): Array<DynamicBean?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DynamicBean> = Creator()
    }

}
