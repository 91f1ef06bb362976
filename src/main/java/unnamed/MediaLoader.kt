/*
 * Queries the media store's files table, filtered by the types the choose mode allows, by album
 * bucket, and by whether GIFs are allowed. Rows come back sorted by DATE_ADDED descending.
 * loadAllMedia groups one full query into albums. loadBucketPage re-runs the bucket's whole query
 * on every call and slices the requested page out of it. Callbacks run on the main thread, but
 * getFirstCover queries synchronously.
 */
package unnamed

import android.content.ContentUris
import android.content.Context
import android.provider.MediaStore
import com.altavan.picture.entity.LocalMedia
import com.altavan.picture.entity.LocalMediaFolder
import com.altavan.picture.helper.PictureSelectionConfig
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Reads the phone's pictures and videos (as the config's choose mode asks) from the media store,
 * newest first: the albums, and the media of one album (bucket -1: all) page by page. Reads run
 * off the main thread and answer on it with the page and whether more follow.
 */
class MediaLoader private constructor(
    private val context: Context,
    private val config: PictureSelectionConfig
) {
    /**
     * The external volume's files table holds both pictures and videos, so one query can cover
     * both types.
     */
    private val filesUri = MediaStore.Files.getContentUri("external")

    /** All albums: the all-media album first, then one per bucket with its count and cover. */
    fun loadAllMedia(callback: (List<LocalMediaFolder>, Int, Boolean) -> Unit) {
        // Bucket -1 adds no bucket filter. The callback always gets page 1 and "no more", since
        // every album comes at once.
        runAndAnswer({
            val all = query(-1)
            val folders = mutableListOf(
                LocalMediaFolder(-1, null, all.firstOrNull()?.path, all.size, ofAllType = config.chooseMode)
            )
            // groupBy keeps buckets in first-seen order, so albums follow their newest medium.
            // media[0], the bucket's newest, becomes its cover.
            all.groupBy { it.bucketId }.forEach { (bucketId, media) ->
                folders.add(LocalMediaFolder(bucketId, media[0].parentFolderName, media[0].path, media.size))
            }
            // Widens the mutable list so the work's result type is List<LocalMediaFolder>.
            folders as List<LocalMediaFolder>
        }) { callback(it, 1, false) }
    }

    /** One page (of the config's page size) of an album. */
    fun loadAlbumPage(bucketId: Long, page: Int, callback: (MutableList<LocalMedia>, Int, Boolean) -> Unit) =
        loadBucketPage(bucketId, page, config.pageSize, callback)

    fun loadBucketPage(bucketId: Long, page: Int, pageSize: Int, callback: (MutableList<LocalMedia>, Int, Boolean) -> Unit) {
        runAndAnswer({ query(bucketId) }) { media ->
            val from = ((page - 1) * pageSize).coerceIn(0, media.size)
            val to = (from + pageSize).coerceAtMost(media.size)
            // Copied because subList is only a view of the query result.
            callback(ArrayList(media.subList(from, to)), page, to < media.size)
        }
    }

    /** The newest medium's path in an album; read on the caller's thread. */
    fun getFirstCover(bucketId: Long): String? = query(bucketId).firstOrNull()?.path

    /**
     * On failure the error is only logged, and answer is never called.
     */
    private fun <T : Any> runAndAnswer(work: () -> T, answer: (T) -> Unit) {
        Single.fromCallable(work).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ answer(it) }, { LogHelper.logError("MediaLoader", "media query failed", it) })
    }

    private fun query(bucketId: Long): List<LocalMedia> {
        val types = when (config.chooseMode) {
            EditConstants.ofImage() -> listOf(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE)
            EditConstants.ofVideo() -> listOf(MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO)
            else -> listOf(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE, MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO)
        }
        // There is one placeholder per type, for example "media_type IN (?, ?)" when both pictures
        // and videos are read.
        val selection = StringBuilder(MediaStore.Files.FileColumns.MEDIA_TYPE + " IN (" + types.joinToString { "?" } + ")")
        val args = types.map { it.toString() }.toMutableList()
        if (bucketId != -1L) {
            selection.append(" AND bucket_id = ?")
            args.add(bucketId.toString())
        }
        // When GIFs are not allowed, they are excluded by MIME type, which still lets other
        // pictures through.
        if (!config.isGif) {
            selection.append(" AND " + MediaStore.MediaColumns.MIME_TYPE + " != ?")
            args.add("image/gif")
        }
        val projection = arrayOf(
            MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.MIME_TYPE,
            MediaStore.MediaColumns.WIDTH, MediaStore.MediaColumns.HEIGHT, MediaStore.MediaColumns.DATE_ADDED,
            "bucket_id", "bucket_display_name"
        )
        val result = ArrayList<LocalMedia>()
        context.contentResolver.query(
            filesUri, projection, selection.toString(), args.toTypedArray(),
            MediaStore.MediaColumns.DATE_ADDED + " DESC"
        )?.use { cursor ->
            while (cursor.moveToNext()) {
                // Column indexes follow the projection's order.
                val id = cursor.getLong(0)
                val mimeType = cursor.getString(2) ?: ""
                // path is a content URI on the video or image collection, chosen by MIME type,
                // while originalPath keeps the DATA column's file path.
                val contentUri = if (EditConstants.isVideo(mimeType)) MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                else MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                result.add(
                    LocalMedia(
                        id = id.toString(),
                        path = ContentUris.withAppendedId(contentUri, id).toString(),
                        originalPath = cursor.getString(1) ?: "",
                        mimeType = mimeType,
                        width = cursor.getInt(3),
                        height = cursor.getInt(4),
                        dateAddedTime = cursor.getLong(5),
                        bucketId = cursor.getLong(6),
                        parentFolderName = cursor.getString(7) ?: ""
                    )
                )
            }
        }
        return result
    }

    companion object {
        /**
         * The loader keeps the application context, never the context passed in.
         */
        @JvmStatic
        fun create(context: Context, config: PictureSelectionConfig): MediaLoader =
            MediaLoader(context.applicationContext, config)
    }
}
