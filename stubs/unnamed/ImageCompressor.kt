// Stand-in for the Luban image compressor (not served): images over the ignoreBy size are scaled down and saved as JPEG in the app's cache.
package unnamed

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import java.io.File

class ImageCompressor private constructor(private val context: Context) {
    private val paths = ArrayList<String?>()
    private var ignoreBy = 100

    fun load(path: String?): ImageCompressor = apply { paths.add(path) }

    /** Files at most this many KB are handed back as they are. */
    fun ignoreBy(sizeKb: Int): ImageCompressor = apply { ignoreBy = sizeKb }

    fun get(): List<File> = paths.map { compress(File(it ?: "")) }

    private fun compress(source: File): File {
        if (source.length() <= ignoreBy * 1024L) return source
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(source.path, bounds)
        var sample = 1
        while (maxOf(bounds.outWidth, bounds.outHeight) / (sample * 2) >= 1280) sample *= 2
        val bitmap = BitmapFactory.decodeFile(source.path, BitmapFactory.Options().apply { inSampleSize = sample })
            ?: return source
        val target = File(context.cacheDir, "compress_${System.nanoTime()}.jpg")
        target.outputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, 60, it) }
        return target
    }

    companion object {
        @JvmStatic
        fun with(context: Context): ImageCompressor = ImageCompressor(context)
    }
}
