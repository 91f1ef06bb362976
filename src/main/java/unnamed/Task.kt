package unnamed

/**
 * A fun interface, so callers can pass a lambda as a Task.
 */
fun interface Task {
    fun run()
}
