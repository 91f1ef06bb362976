/*
 * Answers locale questions through static wrappers over the JVM default locale and the Android
 * configuration. The locale getters return Locale.getDefault(), except getSystemLanguage, which
 * reads the system-wide resources, so it can differ from a locale the app applies to itself. The
 * string helpers return only the ISO language subtag, so en-US gives "en"; toLanguageTag keeps the
 * region and script and gives "en-US".
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;

import java.util.Locale;

/**
 * The app's and the system's locale, and the language codes requests and pages carry.
 */
public class LocaleHelper {

    public static Locale getLocale() {
        return Locale.getDefault();
    }

    public static Locale getCurrentLocale() {
        return getLocale();
    }

    public static Locale currentLocale() {
        return getLocale();
    }

    public static Locale getCurrentLanguage() {
        return getLocale();
    }

    public static Locale getSystemLanguage() {
        // Resources.getSystem() holds the device configuration, unaffected by any locale override
        // on the app's own resources; index 0 is the user's top preferred locale.
        return Resources.getSystem().getConfiguration().getLocales().get(0);
    }

    public static String getLanguage(Locale locale) {
        return locale.getLanguage();
    }

    public static String getLanguage(Context context) {
        // Reads this context's configuration rather than the JVM default, so a per-context locale
        // override shows up here but not in getLocale.
        return context.getResources().getConfiguration().getLocales().get(0).getLanguage();
    }

    public static String getAppLanguage(Context context) {
        return getLanguage(context);
    }

    public static String getLanguageCode(Locale locale) {
        return locale.getLanguage();
    }

    public static String getLanguageName(Locale locale) {
        return locale.getLanguage();
    }

    public static String formatLanguage(Locale locale) {
        return locale.getLanguage();
    }

    public static String toLanguageParam(Locale locale) {
        return locale.getLanguage();
    }

    public static String toRequestLanguage(Locale locale) {
        return locale.getLanguage();
    }

    public static String toLanguageTag(Locale locale) {
        return locale.toLanguageTag();
    }
}
