package unnamed

/** How a guide tip went away: its close button, a tap outside, or by itself. */
enum class GuideDismissType { CLOSE, OUTSIDE, AUTO }
