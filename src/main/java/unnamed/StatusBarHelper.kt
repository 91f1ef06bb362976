package unnamed

import android.app.Activity
import com.blankj.utilcode.util.BarUtils

/**
 * The status bar of a screen: its colour and whether its icons are dark.
 */
object StatusBarHelper {
    @JvmStatic
    fun setup(activity: Activity, alpha: Int, color: Int, darkIcons: Boolean) {
        BarUtils.setStatusBarColor(activity, color)
        BarUtils.setStatusBarLightMode(activity, darkIcons)
    }
}
