package unnamed;

import android.app.Activity;
import android.content.res.TypedArray;

/**
 * Whether an activity's theme is translucent or floating (such activities may not fix their
 * orientation on Android 8.0).
 */
public class ActivityThemeUtils {
    public static boolean isTranslucentOrFloating(Activity activity) {
        TypedArray array = activity.getTheme().obtainStyledAttributes(
                new int[]{android.R.attr.windowIsTranslucent, android.R.attr.windowIsFloating});
        boolean result = array.getBoolean(0, false) || array.getBoolean(1, false);
        array.recycle();
        return result;
    }
}
