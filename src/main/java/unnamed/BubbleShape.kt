package unnamed

/** A bubble's place in a run of messages from one sender, which decides its squared corners. */
enum class BubbleShape {
    STANDALONE,
    GROUP_TOP,
    GROUP_MIDDLE,
    GROUP_BOTTOM
}
