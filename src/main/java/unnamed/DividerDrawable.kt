package unnamed

import android.graphics.drawable.GradientDrawable
import android.view.View

/**
 * The background of a bottom menu: one colour, the top corners rounded by radius.
 */
class DividerDrawable(color: Int, radius: Int) : GradientDrawable() {
    init {
        setColor(color)
        val r = radius.toFloat()
        cornerRadii = floatArrayOf(r, r, r, r, 0f, 0f, 0f, 0f)
    }
}

object BackgroundUtils {
    @JvmStatic
    fun setBackground(view: View, drawable: android.graphics.drawable.Drawable) {
        view.background = drawable
    }
}
