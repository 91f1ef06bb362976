package unnamed

/**
 * Keeps repeated taps and repeated events apart in time.
 */
object EventThrottle {
    /** When the throttled event was last posted; shared by all its posters. */
    @JvmField
    var lastEventTime = 0L

    private var lastClickTime = 0L

    /** True when the previous tap was less than half a second ago. */
    @JvmStatic
    fun isFastClick(): Boolean {
        val now = System.currentTimeMillis()
        val fast = now - lastClickTime < 500
        lastClickTime = now
        return fast
    }
}
