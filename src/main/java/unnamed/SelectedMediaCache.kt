package unnamed

/**
 * The media picked so far for one post, kept across the picker's screens.
 */
class SelectedMediaCache {
    val selected = ArrayList<String>()

    fun reset() {
        selected.clear()
    }

    companion object {
        @JvmStatic
        val instance = SelectedMediaCache()
    }
}
