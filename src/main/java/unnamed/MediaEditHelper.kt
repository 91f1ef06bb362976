package unnamed

/**
 * The media picked for one editing session; emptied before the album opens anew.
 */
object MediaEditHelper {
    val selectedMedia = ArrayList<String>()

    fun reset() {
        selectedMedia.clear()
    }
}
