/*
 * Callback that reports a swap between the positions from and to.
 */
package unnamed

interface OnSwapListener {
    fun onSwap(from: Int, to: Int)
}
