/*
 * Reads and writes the app's private preferences file named sportdv, reaching it through the
 * application instance on each call.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.altavan.sportdv.SportApplication;

/**
 * The app's shared preferences: login token, e-mail, privacy consent, live Wi-Fi.
 */
public class SpHelper {

    public static SharedPreferences getPreferences() {
        return SportApplication.getInstance().getSharedPreferences("sportdv", Context.MODE_PRIVATE);
    }

    public static String getString(String key, String defValue) {
        return getPreferences().getString(key, defValue);
    }

    public static void putString(String key, String value) {
        getPreferences().edit().putString(key, value).apply();
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return getPreferences().getBoolean(key, defValue);
    }

    /**
     * Boolean, Integer and Long keep their types; any other value, Float included, is stored as
     * its toString text, and null as a null string. apply saves without waiting for the disk
     * write.
     */
    public static void put(String key, Object value) {
        SharedPreferences.Editor editor = getPreferences().edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            editor.putString(key, value == null ? null : value.toString());
        }
        editor.apply();
    }
}
