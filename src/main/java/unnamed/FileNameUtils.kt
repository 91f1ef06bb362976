package unnamed

import com.blankj.utilcode.util.Utils

/**
 * Where the editor keeps its files.
 */
object FileNameUtils {
    /** The app's cache directory (downloaded resources). */
    @JvmStatic
    fun getCacheDir(): String = Utils.getApp().cacheDir.absolutePath
}
