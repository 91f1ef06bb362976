package unnamed

/**
 * The state the app's current page last set (the find tab sets 8 when it starts).
 */
object PageState {
    @JvmStatic
    var current: Int = 0
        private set

    @JvmStatic
    fun set(state: Int) {
        current = state
    }
}
