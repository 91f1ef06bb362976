/*
 * Holds the picker's media-kind codes (all 0, image 1, video 2, image the default) behind getters.
 * It also has checks on mime-type prefixes and content-uri paths, each of which returns false for
 * null.
 */
package unnamed

import com.blankj.utilcode.util.Utils

/**
 * Media kinds the picture picker chooses from, and mime-type and path checks.
 */
object EditConstants {
    private const val TYPE_ALL = 0
    private const val TYPE_IMAGE = 1
    private const val TYPE_VIDEO = 2

    @JvmStatic
    fun ofAll() = TYPE_ALL

    @JvmStatic
    fun ofImage() = TYPE_IMAGE

    @JvmStatic
    fun ofVideo() = TYPE_VIDEO

    @JvmStatic
    fun defaultChooseMode() = TYPE_IMAGE

    /**
     * Prefix match: video/mp4 passes, as does any string that starts with video.
     */
    @JvmStatic
    fun isVideo(mimeType: String?) = mimeType != null && mimeType.startsWith("video")

    @JvmStatic
    fun isImage(mimeType: String?) = mimeType != null && mimeType.startsWith("image")

    /**
     * Only the exact lower- or upper-case gif type matches; image/Gif does not.
     */
    @JvmStatic
    fun isGif(mimeType: String?) = mimeType != null && (mimeType == "image/gif" || mimeType == "image/GIF")

    @JvmStatic
    fun isContent(path: String?) = path != null && path.startsWith("content://")

    /** Where edited pictures are written. */
    @JvmStatic
    fun cacheDirectory(): String = Utils.getApp().cacheDir.absolutePath
}
