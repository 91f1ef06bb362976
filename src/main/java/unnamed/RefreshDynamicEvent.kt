package unnamed

/** The dynamics changed in a way that reloads the feed lists from their first page. */
class RefreshDynamicEvent
