package unnamed

import com.blankj.utilcode.util.Utils

/**
 * Where the editor keeps its files.
 */
object FileNameUtils {
    /** The app's cache directory (downloaded resources). */
    @JvmStatic
    fun getCacheDir(): String = Utils.getApp().cacheDir.absolutePath

    /** Where the editor's list thumbnails are kept. */
    @JvmStatic
    fun getThumbnailDir(): String = java.io.File(Utils.getApp().cacheDir, "thumbnails").apply { mkdirs() }.absolutePath

    /** Where downloaded AE templates (zips and their unpacked folders) are kept. */
    @JvmStatic
    fun getTemplateDir(): String = java.io.File(Utils.getApp().filesDir, "templates").apply { mkdirs() }.absolutePath

    /** A file's absolute path. */
    @JvmStatic
    fun getPath(file: java.io.File): String = file.absolutePath

    /** A cache file named name.ext. */
    @JvmStatic
    fun getCachePath(name: String, ext: String): String = java.io.File(getCacheDir(), "$name.$ext").absolutePath

    /** Where downloaded music is kept. */
    @JvmStatic
    fun getMusicDirectory(): String = java.io.File(Utils.getApp().filesDir, "music").apply { mkdirs() }.absolutePath

    /** Where downloaded stickers are unpacked. */
    @JvmStatic
    fun getStickerDir(): String = java.io.File(Utils.getApp().filesDir, "stickers").apply { mkdirs() }.absolutePath

    /** A new picture file in the app's pictures directory, named by the time. */
    @JvmStatic
    fun createImagePath(): String {
        val dir = java.io.File(Utils.getApp().filesDir, "pictures").apply { mkdirs() }
        return java.io.File(dir, "IMG_" + System.currentTimeMillis() + ".jpg").absolutePath
    }

    /** A new video's file name, named by the time. */
    @JvmStatic
    fun createName(): String = "VID_" + System.currentTimeMillis() + ".mp4"

    /** A new exported file's name without its extension, named by the time. */
    @JvmStatic
    fun createFileName(): String = "SportDV_" + System.currentTimeMillis()

    /** A new audio file in a folder (AAC in MP4). */
    @JvmStatic
    fun getAudioFilePath(dir: String): String =
        java.io.File(java.io.File(dir).apply { mkdirs() }, createFileName() + ".m4a").absolutePath

    /** The cache file that a URL's download is kept in, named as the URL's last part. */
    @JvmStatic
    fun getFileName(url: String): String = java.io.File(getCacheDir(), url.substringBefore('?').substringAfterLast('/')).absolutePath

    /** Where downloaded look-up filters are kept. */
    @JvmStatic
    fun getFilterPath(): String = java.io.File(Utils.getApp().filesDir, "filters").apply { mkdirs() }.absolutePath
    /** A new file in the app's files directory under a folder, named by the time. */
    @JvmStatic
    fun createPath(folder: String, ext: String): String {
        val dir = java.io.File(Utils.getApp().filesDir, folder).apply { mkdirs() }
        return java.io.File(dir, System.currentTimeMillis().toString() + "." + ext).absolutePath
    }

    /** A new cache file named prefix + the time. */
    @JvmStatic
    fun getTempFilePath(prefix: String, ext: String): String = getCachePath(prefix + System.currentTimeMillis(), ext)
}
