/*
 * Turns on dark web rendering only while the system is in night mode, preferring algorithmic
 * darkening and falling back to force dark.
 */
package unnamed

import android.content.res.Configuration
import android.webkit.WebView
import androidx.webkit.WebSettingsCompat
import androidx.webkit.WebViewFeature

/**
 * 説明：实现跟随系统暗/亮模式改变网页的webview
 */
fun WebView.applyDarkMode() {
    val nightModeFlags =
        resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK
    val isDarkMode = nightModeFlags == Configuration.UI_MODE_NIGHT_YES

    // In light mode the settings stay untouched, so dark settings applied earlier are not cleared.
    if (!isDarkMode) {
        return
    }
    // If neither feature is supported, nothing changes.
    if (WebViewFeature.isFeatureSupported(WebViewFeature.ALGORITHMIC_DARKENING)) {
        WebSettingsCompat.setAlgorithmicDarkeningAllowed(settings, true)
    }
    else if (WebViewFeature.isFeatureSupported(WebViewFeature.FORCE_DARK)) {
        WebSettingsCompat.setForceDark(
            settings,
            WebSettingsCompat.FORCE_DARK_ON
        )
    }
}
