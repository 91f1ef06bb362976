/*
 * Small platform helpers: screen metrics and dp-to-pixel conversion, copying an asset to a file,
 * the active network's type, whether a navigation bar is shown, and API-level checks. init stores
 * the application context that getMetrics and dpToPixel use; before init is called they fall back
 * to the system resources.
 */
package com.alvaza.base.lib.utils;

import android.content.Context;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Build;
import android.util.DisplayMetrics;

/**
 * Platform version checks of the engine.
 */
public class CoreUtils {
    private static Context appContext;

    public static void init(Context context) {
        // The application context is kept rather than the one passed in, so the static field holds
        // no activity.
        appContext = context.getApplicationContext();
    }

    /** Screen metrics. */
    public static DisplayMetrics getMetrics() {
        return (appContext != null ? appContext.getResources() : Resources.getSystem()).getDisplayMetrics();
    }

    public static int dip2px(Context context, float dp) {
        // Rounds to the nearest pixel: 16 dp at density 2.75 gives 44.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static int dpToPixel(float dp) {
        return Math.round(dp * getMetrics().density);
    }

    /** 0: no network, 1: Wi-Fi, 2: another network. */
    /** Copies an asset to a file; false when the asset cannot be read or the file written. */
    public static boolean assetRes2File(android.content.res.AssetManager assets, String assetPath, String destPath) {
        try (java.io.InputStream in = assets.open(assetPath);
             java.io.OutputStream out = new java.io.FileOutputStream(destPath)) {
            byte[] buffer = new byte[8192];
            int n;
            // Copies 8 KB at a time until the stream ends; the destination folder is not created,
            // so a missing folder yields false.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (java.io.IOException e) {
            return false;
        }
    }

    public static int checkNetworkInfo(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities capabilities = manager == null ? null
                : manager.getNetworkCapabilities(manager.getActiveNetwork());
        if (capabilities == null) {
            return 0;
        }
        // Any active network without Wi-Fi transport, such as cellular, counts as 2.
        return capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ? 1 : 2;
    }

    /** The device shows a navigation bar on screen. */
    public static boolean checkDeviceVirtualBar(Context context) {
        Resources resources = context.getResources();
        // Looks up the framework's own boolean resource by name; an id of 0 means it does not
        // exist and gives false.
        int id = resources.getIdentifier("config_showNavigationBar", "bool", "android");
        return id > 0 && resources.getBoolean(id);
    }

    public static boolean hasJellyBean() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
    }

    public static boolean hasJELLY_BEAN_MR2() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2;
    }

    public static boolean hasKitKat() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }
}
