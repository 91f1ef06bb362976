package unnamed

/**
 * A picture or file shown in a message, handed to the media-click callback; also a song of the
 * phone's music list (MediaFileList): its id, title, length (ms) and uri (a content URI or a path).
 */
class MediaItem {
    var id: Int = 0
    var title: String? = null
    var duration: Long = 0
    var uri: String? = null

    /** The song's place: its uri. */
    val path: String?
        get() = uri

    companion object {
        private val SUPPORTED = listOf(".mp3", ".aac", ".m4a", ".wav", ".ogg", ".flac", ".amr")

        /** Whether a file name is a kind of sound the editor plays. */
        @JvmStatic
        fun isSupportedName(name: String): Boolean {
            val lower = name.lowercase()
            return SUPPORTED.any { lower.endsWith(it) }
        }
    }
}
