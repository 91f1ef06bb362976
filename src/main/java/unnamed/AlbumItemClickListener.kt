package unnamed

import com.altavan.picture.entity.LocalMedia

/** An album picked in the album list. */
interface AlbumItemClickListener {
    fun onAlbumItemClick(position: Int, bucketId: Long, title: String?, mediaList: List<LocalMedia?>?)
}
