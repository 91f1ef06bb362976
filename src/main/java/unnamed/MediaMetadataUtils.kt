package unnamed

import com.altavan.picture.entity.LocalMedia

/** Facts about a medium from its stored size. */
object MediaMetadataUtils {
    /** A picture more than three times as tall as it is wide (shown in the long-image viewer). */
    @JvmStatic
    fun isLongImage(media: LocalMedia): Boolean =
        media.width > 0 && media.height > 0 && media.height > media.width * 3
}
