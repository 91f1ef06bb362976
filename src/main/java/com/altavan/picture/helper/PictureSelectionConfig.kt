/*
 * Carries a media picker's options from one component to another through a Parcel: what to show,
 * how many items may be picked, size and video length filters, export and edit switches, and the
 * grid layout. writeToParcel writes every field in one fixed order, and
 * SelectionConfigCreator.createFromParcel reads them back in that same order and passes them to
 * the constructor by position, so adding, removing or moving a property means changing all three
 * places together.
 */
package com.altavan.picture.helper

import android.os.Parcel
import android.os.Parcelable
import com.altavan.picture.entity.LocalMedia
import unnamed.EditConstants

data class PictureSelectionConfig(
        var chooseMode: Int = EditConstants.defaultChooseMode(),// 选择类型
        var isGif: Boolean = true,// 是否支持显示gif文件
        var pageSize: Int = 60,// 分页大小
        var selectionMedias: List<LocalMedia>?=null,//已选的图片数据
        var maxSelectNum: Int = 9,//最大选择数量
        var minSelectNum: Int = 1,//最小选择数量
        var queryMaxFileSize: Int = -1,//查询文件大小上限
        var videoMinSecond: Int = 0,//过滤视频最小秒
        var videoMaxSecond: Int = 0,//过滤视频最大秒
        var openClickSound: Boolean = false,//勾选图片时是否开启音效
        var selectionMode: Int = 2,//选择模式
        var checkNumMode: Boolean = true,// 是否显示序号
        var isAndroidQChangeWH: Boolean = true,// Sdk>=Q 图片是否显示原宽高比
        var isAndroidQChangeVideoWH: Boolean = false,// Sdk>=Q 视频是否显示原宽高比
        var maxVideoSelectNum: Int = 9, //视频最大可选数
        var zoomAnim: Boolean = true,// 列表图片播放时的缩放动画
        var isAndroidQTransform: Boolean = false,// 是否需要处理 Android Q 拷贝至应用沙盒的操作
        var isExport: Boolean = true,//是否需要导出
        var maxExportLength: Long = 0,//最大导出内存
        var maxExportTime: Long = 0,//最大导出时长
        var isOnlyExportVideo: Boolean = false,//是否只导出视频
        var isEdit: Boolean = true,//是否需要编辑（裁剪）
        var imageSpanCount: Int = 4,// 每行显示个数
        var isGuideDisabled: Boolean = false,// no guide tips over the grid and the next button
): Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(chooseMode)
        // Booleans travel as ints, 1 for true and 0 for false, and any non-zero value is read back
        // as true.
        dest.writeInt(if(isGif) 1 else 0)
        dest.writeInt(pageSize)

        // The list is written as a presence flag, then its size, then each LocalMedia in turn;
        // null gives just 0, while an empty list gives 1 then 0, so null and empty stay distinct
        // after the round trip.
        if (selectionMedias == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(selectionMedias?.size!!)
            selectionMedias?.forEach {
                it.writeToParcel(dest, flags)
            }
        }

        dest.writeInt(maxSelectNum)
        dest.writeInt(minSelectNum)
        dest.writeInt(queryMaxFileSize)
        dest.writeInt(videoMinSecond)
        dest.writeInt(videoMaxSecond)
        dest.writeInt(if(openClickSound) 1 else 0)
        dest.writeInt(selectionMode)
        dest.writeInt(if(checkNumMode) 1 else 0)
        dest.writeInt(if(isAndroidQChangeWH) 1 else 0)
        dest.writeInt(if(isAndroidQChangeVideoWH) 1 else 0)
        dest.writeInt(maxVideoSelectNum)
        dest.writeInt(if(zoomAnim) 1 else 0)
        dest.writeInt(if(isAndroidQTransform) 1 else 0)
        dest.writeInt(if(isExport) 1 else 0)
        // The two export limits are written as longs and must be read with readLong, since a long
        // takes more room in the Parcel than an int and a mismatched read would shift every later
        // field.
        dest.writeLong(maxExportLength)
        dest.writeLong(maxExportTime)
        dest.writeInt(if(isOnlyExportVideo) 1 else 0)
        dest.writeInt(if(isEdit) 1 else 0)
        dest.writeInt(imageSpanCount)
        dest.writeInt(if(isGuideDisabled) 1 else 0)
    }

    class SelectionConfigCreator : Parcelable.Creator<PictureSelectionConfig> {
        override fun createFromParcel(source: Parcel): PictureSelectionConfig {
            val chooseMode = source.readInt()
            val isGif = source.readInt() != 0
            val pageSize = source.readInt()
            var selectionMedias: ArrayList<LocalMedia>?=null
            // A size and that many LocalMedia records follow only when the flag is non-zero; for
            // example a flag of 1 and a size of 2 mean two calls to LocalMedia's creator before
            // maxSelectNum is read.
            if (source.readInt() != 0) {
                val mSize = source.readInt()
                // The list is sized up front from the written count, and each element is rebuilt
                // by LocalMedia.CREATOR, which must consume exactly what LocalMedia.writeToParcel
                // wrote.
                selectionMedias = ArrayList(mSize)
                for (i in 0 until mSize) {
                    selectionMedias.add(LocalMedia.CREATOR.createFromParcel(source))
                }
            }
            val maxSelectNum = source.readInt()
            val minSelectNum = source.readInt()
            val queryMaxFileSize = source.readInt()
            val videoMinSecond = source.readInt()
            val videoMaxSecond = source.readInt()
            val openClickSound = source.readInt() != 0
            val selectionMode = source.readInt()
            val checkNumMode = source.readInt() != 0
            val isAndroidQChangeWH = source.readInt() != 0
            val isAndroidQChangeVideoWH = source.readInt() != 0
            val maxVideoSelectNum = source.readInt()
            val zoomAnim = source.readInt() != 0
            val isAndroidQTransform = source.readInt() != 0
            val isExport = source.readInt() != 0
            val maxExportLength = source.readLong()
            val maxExportTime = source.readLong()
            val isOnlyExportVideo = source.readInt() != 0
            val isEdit = source.readInt() != 0
            val imageSpanCount = source.readInt()
            val isGuideDisabled = source.readInt() != 0
            // Arguments are positional and must match the constructor's parameter order; two
            // neighbouring Int or Boolean values swapped here would still compile but would
            // silently exchange settings.
            return PictureSelectionConfig(
                    chooseMode,
                    isGif,
                    pageSize,
                    selectionMedias,
                    maxSelectNum,
                    minSelectNum,
                    queryMaxFileSize,
                    videoMinSecond,
                    videoMaxSecond,
                    openClickSound,
                    selectionMode,
                    checkNumMode,
                    isAndroidQChangeWH,
                    isAndroidQChangeVideoWH,
                    maxVideoSelectNum,
                    zoomAnim,
                    isAndroidQTransform,
                    isExport,
                    maxExportLength,
                    maxExportTime,
                    isOnlyExportVideo,
                    isEdit,
                    imageSpanCount,
                    isGuideDisabled
            )
        }

        override fun newArray(size: Int): Array<PictureSelectionConfig?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        /**
         * Exposed as a static field named CREATOR, which is how Android's Parcelable machinery
         * finds the creator when rebuilding this class from a Parcel.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<PictureSelectionConfig> = SelectionConfigCreator()
    }
}
