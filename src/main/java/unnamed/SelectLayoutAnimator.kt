package unnamed

import android.view.View

/** Slides the picker's strip of selected media up into view, and back down out of it. */
object SelectLayoutAnimator {
    @JvmStatic
    fun show(view: View, height: Int) {
        if (view.visibility == View.VISIBLE) return
        view.layoutParams.height = height
        view.visibility = View.VISIBLE
        view.translationY = height.toFloat()
        view.animate().translationY(0f).setDuration(200L).start()
    }

    @JvmStatic
    fun hide(view: View) {
        if (view.visibility != View.VISIBLE) return
        view.animate().translationY(view.height.toFloat()).setDuration(200L)
            .withEndAction { view.visibility = View.GONE }.start()
    }
}
