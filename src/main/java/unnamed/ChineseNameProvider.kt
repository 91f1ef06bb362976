package unnamed

/**
 * An item that an index list sorts and groups by its name.
 */
interface ChineseNameProvider {
    fun chinese(): String
}
