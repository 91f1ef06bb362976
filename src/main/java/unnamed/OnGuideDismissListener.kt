/*
 * Callback for a guide being dismissed, told which GuideDismissType ended it.
 */
package unnamed

interface OnGuideDismissListener {
    fun onDismiss(guideViewDismissType: GuideDismissType)
}
