/*
 * Static helpers over Android system services: the ANDROID_ID as device id, the language of the
 * first configured locale, and random lowercase strings. They also finish activities, read the
 * auto-rotate setting and open system settings pages.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.Utils;

import java.security.SecureRandom;
import java.util.Locale;

/**
 * App-level helpers: device ids, the language sent to the server, system settings pages.
 */
public class AppUtils {
    private static final String LETTERS = "abcdefghijklmnopqrstuvwxyz";
    private static final SecureRandom RANDOM = new SecureRandom();

    /**
     * From Android 8 on, ANDROID_ID differs per app signing key and per user on the same device.
     */
    @SuppressLint("HardwareIds")
    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Returns the same value as getDeviceId.
     */
    public static String getDeviceNo(Context context) {
        return getDeviceId(context);
    }

    public static String getLanguage(Context context) {
        // Only the first locale in the configuration's list counts, and only its language code,
        // for example "en" for en-US.
        Locale locale = context.getResources().getConfiguration().getLocales().get(0);
        return locale.getLanguage();
    }

    /**
     * SecureRandom draws each character uniformly from the 26 lowercase letters. A length of 0
     * gives an empty string, and a negative length throws from the StringBuilder constructor.
     */
    public static String randomString(int length) {
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            sb.append(LETTERS.charAt(RANDOM.nextInt(LETTERS.length())));
        }
        return sb.toString();
    }

    public static void finishOthers(Class<? extends Activity> keep) {
        ActivityUtils.finishOtherActivities(keep);
    }

    public static boolean isAutoRotateEnabled(Context context) {
        // ACCELEROMETER_ROTATION is 1 when auto-rotate is on; a missing setting reads as 0,
        // meaning off.
        return Settings.System.getInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 1;
    }

    public static void openAppSettings() {
        openAppSettings(Utils.getApp());
    }

    public static void openAppSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + context.getPackageName()));
        // FLAG_ACTIVITY_NEW_TASK lets a non-activity context, such as the application from
        // Utils.getApp(), start the settings screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void openWifiSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
