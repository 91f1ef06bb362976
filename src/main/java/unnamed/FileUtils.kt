package unnamed

import android.content.Context
import android.net.Uri
import android.provider.MediaStore
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * File names and paths of media files.
 */
object FileUtils {
    /** prefix followed by the current time, e.g. IMG_CROP_20240101_120000_123. */
    @JvmStatic
    fun createFileName(prefix: String): String =
        prefix + SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(Date())

    /** The file path behind a content Uri, read from the media store; the Uri's path otherwise. */
    @JvmStatic
    fun getPath(context: Context, uri: Uri): String? {
        if (uri.scheme != "content") return uri.path
        context.contentResolver.query(uri, arrayOf(MediaStore.MediaColumns.DATA), null, null, null)?.use { cursor ->
            if (cursor.moveToFirst()) {
                val column = cursor.getColumnIndex(MediaStore.MediaColumns.DATA)
                if (column >= 0) return cursor.getString(column)
            }
        }
        return uri.path
    }
}
