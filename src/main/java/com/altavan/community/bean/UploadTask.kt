/*
 * Describes a post upload and its media files, and flattens both into an Android Parcel.
 * UploadTask writes its scalar fields, then a file count followed by each MediaFile's own
 * writeToParcel output, then the label and subject fields. The private Parcel constructors read
 * the same values back in the same order. Nullable integers are stored as a 0/1 presence flag
 * before the value, and each MediaFile may carry one nested thumbnail MediaFile encoded the same
 * way behind such a flag.
 */
package com.altavan.community.bean

import android.os.Parcel
import android.os.Parcelable
import com.altavan.picture.entity.LocalMedia

/**
 * 帖子上传对象
 *
 * @param files          要上传的文件列表
 * @param content        帖子内容
 * @param contentLang    内容语言
 * @param location       地理位置
 * @param saveAlbum      是否保存到本地
 * @param labelIds       标签id
 * @param subjectId      话题id
 * @param customerLabelNames  自定义标签名称列表
 */
class UploadTask(
    var taskStatus: Int = -1,
    var totalSize: Long = 0L,
    var content: String,
    var contentLang: String? = null,
    var location: String? = null,
    var saveAlbum: Boolean,
    val files: List<MediaFile> = emptyList(),
    var labelIds: String? = null,
    var subjectId: Int? = null,
    var customerLabelNames: List<String>? = null
) : Parcelable, java.io.Serializable {
    /**
     * Android uses CREATOR to rebuild an UploadTask from a Parcel, and it delegates to the private
     * Parcel constructor.
     */
    companion object CREATOR : Parcelable.Creator<UploadTask> {
        override fun createFromParcel(parcel: Parcel): UploadTask {
            return UploadTask(parcel)
        }

        override fun newArray(size: Int): Array<UploadTask?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * 媒体类型，图片或视频
     *
     * @param size             大小
     * @param uploadId         任务id
     * @param progress         上传进度
     * @param uploadComplete   上传完成
     * @param exportComplete   导出完成
     * @param duration         时长
     * @param imageEditor      编辑metadata
     */
    class MediaFile(
        val cover: String? = null,
        var imageEditor: LocalMedia? = null,
        var videoEditorDraftId: Int? = null,
        var exportComplete: Boolean = false,
        val fileType: Int,
        var duration: Long = 0L,
        var key: String = "",
        var remotePath: String = "",
        var url: String = "",
        var height: Int? = 0,
        var width: Int? = 0,
        var uploadComplete: Boolean = false,
        var progress: Float = 0f,
        var uploadId: Int = -1,
        var filePath: String? = null,
        var size: Long = 0L,
        var thumbMediaFile: MediaFile? = null
    ) : Parcelable, java.io.Serializable {
        /**
         * Android uses this to rebuild a MediaFile, and UploadTask's constructor also calls it
         * directly once for each file counted in the parcel.
         */
        companion object CREATOR : Parcelable.Creator<MediaFile> {
            override fun createFromParcel(parcel: Parcel): MediaFile {
                return MediaFile(parcel)
            }

            override fun newArray(size: Int): Array<MediaFile?> {
                return arrayOfNulls(size)
            }
        }

        /**
         * Reads fields in exactly the order writeToParcel writes them, so any change on one side
         * must be mirrored on the other, or every later field is read from the wrong position. For
         * example, a draft id of 7 is stored as 1 then 7: the first readInt sees 1, so the second
         * yields 7. A null id is stored as a single 0.
         */
        private constructor(parcel: Parcel) : this(
            cover = parcel.readString(),
            imageEditor = parcel.readParcelable(MediaFile::class.java.classLoader),
            videoEditorDraftId = if (parcel.readInt() == 0) null else parcel.readInt(),
            exportComplete = parcel.readInt() != 0,
            fileType = parcel.readInt(),
            duration = parcel.readLong(),
            key = parcel.readString()!!,
            remotePath = parcel.readString()!!,
            url = parcel.readString()!!,
            height = if (parcel.readInt() == 0) null else parcel.readInt(),
            width = if (parcel.readInt() == 0) null else parcel.readInt(),
            uploadComplete = parcel.readInt() != 0,
            progress = parcel.readFloat(),
            uploadId = parcel.readInt(),
            filePath = parcel.readString(),
            size = parcel.readLong(),
            thumbMediaFile = if (parcel.readInt() != 0) MediaFile(parcel) else null
        )

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(cover)
            // The editor metadata is written as a nested Parcelable, which the constructor reads
            // back using MediaFile's class loader.
            parcel.writeParcelable(imageEditor, flags)
            if (videoEditorDraftId == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                // The ?: 0 is needed because a mutable property does not smart-cast, even though
                // this branch has already checked for null.
                parcel.writeInt(videoEditorDraftId ?: 0)
            }
            parcel.writeInt(if (exportComplete) 1 else 0)
            parcel.writeInt(fileType)
            parcel.writeLong(duration)
            parcel.writeString(key)
            parcel.writeString(remotePath)
            parcel.writeString(url)
            if (height == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeInt(height ?: 0)
            }
            if (width == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeInt(width ?: 0)
            }
            parcel.writeInt(if (uploadComplete) 1 else 0)
            parcel.writeFloat(progress)
            parcel.writeInt(uploadId)
            parcel.writeString(filePath)
            parcel.writeLong(size)
            // The thumbnail is written inline after a 1 flag, so thumbnails can nest to any depth,
            // and the reader recurses through the same constructor.
            if (thumbMediaFile == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                thumbMediaFile?.writeToParcel(parcel, flags)
            }
        }
    }

    /**
     * Mirrors writeToParcel field for field. content is declared non-null, so it is always written
     * as a string and read back with !!.
     */
    private constructor(parcel: Parcel) : this(
        taskStatus = parcel.readInt(),
        totalSize = parcel.readLong(),
        content = parcel.readString()!!,
        contentLang = parcel.readString(),
        location = parcel.readString(),
        saveAlbum = parcel.readInt() != 0,
        // count followed by the files themselves, without per-item markers
        files = ArrayList<MediaFile>().apply {
            repeat(parcel.readInt()) { add(MediaFile.CREATOR.createFromParcel(parcel)) }
        },
        labelIds = parcel.readString(),
        subjectId = if (parcel.readInt() == 0) null else parcel.readInt(),
        customerLabelNames = parcel.createStringArrayList()
    )

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(taskStatus)
        parcel.writeLong(totalSize)
        parcel.writeString(content)
        parcel.writeString(contentLang)
        parcel.writeString(location)
        parcel.writeInt(if (saveAlbum) 1 else 0)
        // The count comes first so the reader knows how many MediaFile blocks to consume before it
        // reads labelIds.
        parcel.writeInt(files.size)
        for (file in files) {
            file.writeToParcel(parcel, flags)
        }
        parcel.writeString(labelIds)
        // subjectId uses the same 0/1 presence flag as MediaFile's nullable integers.
        if (subjectId == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(subjectId ?: 0)
        }
        // writeStringList records a null list as length -1, which createStringArrayList turns back
        // into null, so null and empty lists stay distinct.
        parcel.writeStringList(customerLabelNames)
    }
}
