package unnamed

import android.content.Intent
import com.altavan.picture.entity.LocalMedia
import com.dalrivio.publik.SelectMediaActivity
import java.io.File

/**
 * The pictures a picker or the picture editor returns: the edited list ("editData"), or the paths
 * the album picker selected.
 */
object MediaResultParser {
    @JvmStatic
    fun parse(data: Intent?): List<LocalMedia> {
        data ?: return emptyList()
        data.getParcelableArrayListExtra<LocalMedia>("editData")?.let { return it }
        return data.getStringArrayListExtra(SelectMediaActivity.ALBUM_RESULT).orEmpty().map { path ->
            LocalMedia(id = path, path = path, originalPath = path, mimeType = "image/" + File(path).extension.lowercase())
        }
    }
}
