package unnamed;

import android.content.Context;

/** Whether a screen's first-use tips were shown on this phone (kept across starts). */
public class GuideTipsConfig {
    private static final String PREFS = "guide_tips";
    private static final String KEY_OSD = "osd_tips_shown";

    public static boolean shouldShow(Context context) {
        return !context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(KEY_OSD, false);
    }

    public static void markShown(Context context) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(KEY_OSD, true).apply();
    }
}
