package unnamed

import android.content.Context
import java.io.File
import java.nio.channels.Channel
import okio.BufferedSource
import okio.buffer
import okio.sink

/**
 * Files of the media cache: where a key is kept, writing and closing.
 */
object CacheFileManager {
    /** dir/name: the customFileName or the key, with the suffix of the mime type ("image/png" -> .png). */
    @JvmStatic
    fun getCachePath(context: Context, key: String, mimeType: String, customFileName: String?): String {
        val dir = File(context.cacheDir, "media").apply { mkdirs() }
        val suffix = mimeType.substringAfterLast('/', "").takeIf { it.isNotEmpty() && !it.contains(File.separatorChar) }
        val name = customFileName ?: (if (suffix != null) "$key.$suffix" else "$key.jpg")
        return File(dir, name).absolutePath
    }

    @JvmStatic
    fun writeToFile(source: BufferedSource?, file: File): Boolean {
        if (source == null) return false
        return try {
            file.sink().buffer().use { it.writeAll(source) }
            true
        } catch (e: Exception) {
            file.delete()
            false
        }
    }

    @JvmStatic
    fun close(channel: Channel) {
        try {
            channel.close()
        } catch (ignored: Exception) {
        }
    }
}
