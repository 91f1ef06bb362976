/*
 * Four states of a load: idle, loading, succeeded or failed.
 */
package unnamed

internal enum class LoadState {
    IDLE, SUCCESS, LOADING, FAILED
}
