package unnamed

/**
 * A filter of the filter list: where it is downloaded from, its cover (a URL or a drawable id), its
 * name, the file it was downloaded to and its version.
 */
class FilterInfo(
    var id: Int,
    var url: String,
    var cover: String,
    var name: String,
    var path: String,
    var version: Int,
) {
    constructor(url: String, cover: String, name: String, path: String, version: Int) : this(0, url, cover, name, path, version)

    /** The downloaded look-up picture of the filter; empty until downloaded. */
    val imagePath: String get() = path

    /** The file it was downloaded to, under the name the online filter list reads it by. */
    val localPath: String get() = path

    /** The sort (category) of the online filter list it came in, and whether it is its sort's first. */
    var sortId: String = ""
    var isFirst: Boolean = false

    fun setLocalPath(path: String?) {
        this.path = path ?: ""
    }
}
