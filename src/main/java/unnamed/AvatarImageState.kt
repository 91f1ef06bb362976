package unnamed

/** The avatar a conversation cell shows; the cell state only carries it. */
class AvatarImageState
