package unnamed

/**
 * Wrapper class for [WrappedState]
 */
internal class StateWrapper(val state: WrappedState)
