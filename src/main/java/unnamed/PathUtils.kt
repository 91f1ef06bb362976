package unnamed

/**
 * Checks on media paths.
 */
object PathUtils {
    @JvmStatic
    fun isContent(path: String?): Boolean = path != null && path.startsWith("content://")

    /** The path's file suffix with its dot (".jpg"), or "" when it has none. */
    @JvmStatic
    fun getFileSuffix(path: String?): String {
        if (path.isNullOrEmpty()) return ""
        val name = path.substringAfterLast('/')
        val dot = name.lastIndexOf('.')
        return if (dot < 0) "" else name.substring(dot)
    }
}
