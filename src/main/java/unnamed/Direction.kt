package unnamed

/** Which side a message bubble belongs to: received (start) or sent (end). */
enum class Direction {
    INBOUND,
    OUTBOUND
}
