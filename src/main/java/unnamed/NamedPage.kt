package unnamed

/**
 * A screen that reports its stay under a name; an empty name is not tracked.
 */
interface NamedPage {
    fun getName(): String
}
