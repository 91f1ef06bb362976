package unnamed

/**
 * A fun interface, so callers can pass a lambda as a Task2.
 */
fun interface Task2 {
    fun run()
}
