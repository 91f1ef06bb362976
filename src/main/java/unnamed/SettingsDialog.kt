package unnamed

import android.app.Dialog
import android.content.Context

/** A dialog showing the given layout (the picker's "go to settings" prompt). */
class SettingsDialog(context: Context, layoutRes: Int) : Dialog(context) {
    init {
        setContentView(layoutRes)
    }
}
