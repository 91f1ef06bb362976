package unnamed

/** A picture or file shown in a message, handed to the media-click callback. */
class MediaItem
