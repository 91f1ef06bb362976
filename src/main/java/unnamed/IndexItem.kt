package unnamed

/**
 * A list entry grouped under the first letter of its name (A-Z, '#' for anything else), sorted by
 * that letter and then by name.
 */
class IndexItem<T : ChineseNameProvider>(val data: T) : Comparable<IndexItem<T>> {

    fun getIndexChar(): Char {
        val first = data.chinese().trim().firstOrNull()?.uppercaseChar() ?: '#'
        return if (first in 'A'..'Z') first else '#'
    }

    override fun compareTo(other: IndexItem<T>): Int {
        val byChar = indexOrder(getIndexChar()).compareTo(indexOrder(other.getIndexChar()))
        return if (byChar != 0) byChar else data.chinese().compareTo(other.data.chinese(), ignoreCase = true)
    }

    private fun indexOrder(c: Char): Int = if (c == '#') Int.MAX_VALUE else c.code
}
