package unnamed

/** What a CanvasPainter reports after drawing. */
class DrawResult
