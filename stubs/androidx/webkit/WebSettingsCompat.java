// Stand-in for androidx.webkit (unserved): sets WebView dark-mode settings through the platform's WebSettings.
package androidx.webkit;

import android.webkit.WebSettings;

public final class WebSettingsCompat {
    public static final int FORCE_DARK_OFF = WebSettings.FORCE_DARK_OFF;
    public static final int FORCE_DARK_AUTO = WebSettings.FORCE_DARK_AUTO;
    public static final int FORCE_DARK_ON = WebSettings.FORCE_DARK_ON;

    private WebSettingsCompat() {
    }

    /**
     * Calls the platform method without a check; androidx.webkit's version throws
     * UnsupportedOperationException when the feature is unsupported.
     */
    public static void setAlgorithmicDarkeningAllowed(WebSettings settings, boolean allow) {
        settings.setAlgorithmicDarkeningAllowed(allow);
    }

    public static boolean isAlgorithmicDarkeningAllowed(WebSettings settings) {
        return settings.isAlgorithmicDarkeningAllowed();
    }

    @SuppressWarnings("deprecation")
    public static void setForceDark(WebSettings settings, int forceDarkMode) {
        settings.setForceDark(forceDarkMode);
    }

    @SuppressWarnings("deprecation")
    public static int getForceDark(WebSettings settings) {
        return settings.getForceDark();
    }
}
