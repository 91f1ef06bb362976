package unnamed

/**
 * A rectangle by its edges, in screen coordinates (y grows downwards).
 */
class Bounds(val left: Float, val top: Float, val right: Float, val bottom: Float)

/**
 * The default order of rectangles: reading order, top to bottom, then left to right among
 * rectangles that share rows.
 */
class RectComparatorDefaults : RectComparator {
    override fun isBefore(first: Bounds, second: Bounds): Boolean {
        if (first.bottom <= second.top) return true
        if (second.bottom <= first.top) return false
        return first.left < second.left
    }

    override fun isAfter(first: Bounds, second: Bounds): Boolean = isBefore(second, first)

    companion object {
        fun create(): RectComparator = RectComparatorDefaults()
    }
}
