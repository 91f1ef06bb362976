/*
 * Collects a tip's settings through chained setters that each return the builder, and build
 * creates a GuideTip that reads them when shown. The tip goes into a non-focusable popup from a
 * task posted to the anchor, and the dismiss listener learns how the popup closed.
 */
package unnamed

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow

/**
 * A guide tip: a layout shown in a popup above an anchor view, closed by its close view, by a
 * tap outside (when allowed) or after a few seconds (when auto-dismiss is on).
 */
open class GuideTipBuilder(private val activity: Activity, private val anchor: View) {
    /**
     * Used as the x offset only when alignRightSpace is 0 or less.
     */
    private var offsetX = 0
    private var guideView: View? = null
    private var closeFinder: ((View) -> View?)? = null
    private var triangleFinder: ((View) -> View?)? = null
    private var outsideDismiss = true
    /**
     * GuideTip.show(delayMs, durationMs) overwrites this, and every tip from this builder shares
     * it.
     */
    private var autoDismiss = true
    private var alignRightSpace = 0
    private var topMoreSpace = 0
    private var listener: OnGuideDismissListener? = null

    fun setGuideView(offsetX: Int, view: View, closeFinder: (View) -> View?) = apply {
        this.offsetX = offsetX
        guideView = view
        this.closeFinder = closeFinder
    }

    fun setTriangleView(finder: (View) -> View?) = apply { triangleFinder = finder }

    fun setOutsideDismiss(dismiss: Boolean) = apply { outsideDismiss = dismiss }

    fun setAutoDismiss(dismiss: Boolean) = apply { autoDismiss = dismiss }

    fun setAlignRightSpace(space: Int) = apply { alignRightSpace = space }

    fun setTopMoreSpace(space: Int) = apply { topMoreSpace = space }

    fun setOnDismissListener(listener: OnGuideDismissListener) = apply { this.listener = listener }

    // The same settings under the picker's names (TipPopupBuilder).
    fun setGuideLayout(offsetX: Int, view: View, closeFinder: (View) -> View?) = setGuideView(offsetX, view, closeFinder)

    fun setTriangleFinder(finder: (View) -> View?) = setTriangleView(finder)

    fun setCancelable(cancelable: Boolean) = setOutsideDismiss(cancelable)

    fun setContent(offsetX: Int, view: View, closeFinder: (View) -> View?) = setGuideView(offsetX, view, closeFinder)

    fun setOutsideTouchable(touchable: Boolean) = setOutsideDismiss(touchable)

    /** The tip's right edge this far in from the anchor's. */
    fun setOffsetX(offset: Int) = setAlignRightSpace(offset)

    /** The tip this much higher above the anchor. */
    fun setOffsetY(offset: Int) = setTopMoreSpace(offset)

    fun build(): GuideTip = GuideTip()

    inner class GuideTip {
        // Starts as OUTSIDE, so any dismiss not caused by the close view or the timer, such as a
        // tap outside, is reported as OUTSIDE.
        private var type = GuideDismissType.OUTSIDE
        private var dismissMs = 3000L

        /** Shown after delayMs; it stays until closed when durationMs is negative. */
        fun show(delayMs: Int, durationMs: Int) {
            // show(500, -1) appears after half a second and stays; show(0, 5000) closes itself
            // after five seconds.
            autoDismiss = durationMs >= 0
            if (durationMs >= 0) dismissMs = durationMs.toLong()
            anchor.postDelayed({ show() }, delayMs.toLong())
        }

        fun show() {
            // With no guide view or a finishing activity nothing is shown and the listener is
            // never called.
            val view = guideView ?: return
            if (activity.isFinishing) return
            val popup = PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false)
            popup.isOutsideTouchable = outsideDismiss
            popup.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            closeFinder?.invoke(view)?.setOnClickListener {
                type = GuideDismissType.CLOSE
                popup.dismiss()
            }
            triangleFinder?.invoke(view)?.visibility = View.VISIBLE
            popup.setOnDismissListener { listener?.onDismiss(type) }
            anchor.post {
                if (activity.isFinishing) return@post
                view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
                // With alignRightSpace the right edges line up: an anchor 300 wide, a tip 200 wide
                // and space 16 give x = 84.
                val x = if (alignRightSpace > 0) anchor.width - view.measuredWidth - alignRightSpace else offsetX
                // A drop-down sits below the anchor, so lifting it by both heights puts the tip
                // above; anchor 40, tip 100, no extra space give y = -140.
                popup.showAsDropDown(anchor, x, -anchor.height - view.measuredHeight - topMoreSpace, Gravity.START)
                if (autoDismiss) {
                    anchor.postDelayed({
                        // The check keeps a tip already closed some other way from being reported
                        // again as AUTO.
                        if (popup.isShowing) {
                            type = GuideDismissType.AUTO
                            popup.dismiss()
                        }
                    }, dismissMs)
                }
            }
        }
    }
}
