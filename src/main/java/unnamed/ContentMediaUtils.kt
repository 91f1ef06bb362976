/*
 * Queries the media store for one item by its content Uri and turns its first row into a
 * LocalMedia. The Uri string becomes the path and the file column becomes the original path.
 */
package unnamed

import android.content.Context
import android.net.Uri
import android.provider.MediaStore
import com.altavan.picture.entity.LocalMedia

/**
 * Reads one picture or video of the media store by its content Uri.
 */
object ContentMediaUtils {
    @JvmStatic
    fun loadLocalMedia(context: Context, uri: Uri): LocalMedia? {
        val projection = arrayOf(
            MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.MIME_TYPE,
            MediaStore.MediaColumns.WIDTH, MediaStore.MediaColumns.HEIGHT, MediaStore.MediaColumns.DATE_ADDED
        )
        // The indexes 0 to 5 follow the projection's order. A null cursor or an empty result gives
        // null, and use closes the cursor either way.
        context.contentResolver.query(uri, projection, null, null, null)?.use { c ->
            if (!c.moveToFirst()) return null
            return LocalMedia(
                id = c.getLong(0).toString(),
                path = uri.toString(),
                originalPath = c.getString(1) ?: "",
                mimeType = c.getString(2) ?: "",
                width = c.getInt(3),
                height = c.getInt(4),
                dateAddedTime = c.getLong(5)
            )
        }
        return null
    }
}
