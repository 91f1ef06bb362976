/*
 * Starts the system Wi-Fi settings screen from the given context; nothing comes back.
 */
package unnamed

import android.content.Context
import android.content.Intent
import android.provider.Settings

/**
 * Opens the system Wi-Fi settings.
 */
object WifiSettingsOpener {
    @JvmStatic
    fun open(context: Context) {
        context.startActivity(Intent(Settings.ACTION_WIFI_SETTINGS))
    }
}
