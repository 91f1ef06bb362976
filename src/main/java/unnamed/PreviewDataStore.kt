package unnamed

import com.altavan.picture.entity.LocalMedia

/**
 * Hands the picker's whole grid to its preview screen (too long for an intent).
 */
class PreviewDataStore private constructor() {
    private var mediaList: MutableList<LocalMedia> = ArrayList()

    fun setMediaList(mediaList: MutableList<LocalMedia>) {
        this.mediaList = mediaList
    }

    fun getMediaList(): MutableList<LocalMedia> = mediaList

    companion object {
        private val instance = PreviewDataStore()

        @JvmStatic
        fun getInstance(): PreviewDataStore = instance
    }
}
