package unnamed

/**
 * Small list helpers used by the community screens.
 */
object CollectionUtils {
    @JvmStatic
    fun <T> newList(): MutableList<T> = ArrayList()

    @JvmStatic
    fun <T> firstOrNull(list: List<T>?): T? = if (list.isNullOrEmpty()) null else list[0]

    @JvmStatic
    fun <T> arrayListOf(vararg items: T): ArrayList<T> = ArrayList(items.asList())
}
