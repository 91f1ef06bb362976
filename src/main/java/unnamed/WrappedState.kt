package unnamed

/** The state a StateWrapper holds; its callers read nothing from it. */
internal interface WrappedState
