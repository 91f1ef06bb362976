/*
 * Copies media into a cache file whose path CacheFileManager derives from a key built from url,
 * width and height, and returns that path. copyUriToCache streams content through the
 * ContentResolver with Okio and reuses an existing file. copyFileToCache copies a local file path
 * and returns the source path when the copy reports failure. Any exception, including a null
 * mineType failing the !! check, makes either method return null.
 */
package unnamed

import android.content.Context
import android.net.Uri
import com.blankj.utilcode.util.FileUtils
import java.io.File
import java.nio.channels.Channel
import okio.buffer
import okio.source

object MediaCacheCopier {

    @JvmStatic
    fun copyUriToCache(
        ctx: Context, url: String?, width: Int, height: Int, mineType: String?, customFileName: String?
    ): String? {
        // Declared outside the try so the finally block can reach the source opened inside it.
        var closeable: Channel? = null
        try {
            val uri = Uri.parse(url)
            // The same url and size give the same key and therefore the same target path, which is
            // what makes the reuse check below work.
            val key = CacheKeyGenerator.generateKey(url, width, height)
            val targetPath = CacheFileManager.getCachePath(
                ctx, key, mineType!!, customFileName
            )

            val baseFile = File(targetPath)

            // An already cached copy is reused as is.
            if (baseFile.exists()) {
                return targetPath
            }

            // Becomes null when the resolver yields no stream.
            val fd = ctx.contentResolver.openInputStream(uri)?.let {
                it.source().buffer()
            }
            closeable = fd
            if (!CacheFileManager.writeToFile(fd, baseFile)) {
                return null
            }
            return targetPath

        } catch (e: Exception) {
            e.printStackTrace()
            return null
        } finally {
            // Closes the source only while it is still open.
            closeable?.also { if (it.isOpen) CacheFileManager.close(it) }
        }
    }

    fun copyFileToCache(
        ctx: Context, url: String, width: Int, height: Int, mineType: String?, customFileName: String?
    ): String? {
        return try {
            val key = CacheKeyGenerator.generateKey(url, width, height)
            val targetPath = CacheFileManager.getCachePath(
                ctx, key, mineType!!, customFileName
            )

            // Here url is treated as a plain file-system path, not a content uri.
            val file = File(url)
            val targetFile = File(targetPath)

            // Falls back to the original path when the copy fails.
            if (FileUtils.copy(file, targetFile)) {
                targetPath
            } else {
                url
            }
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }
}
