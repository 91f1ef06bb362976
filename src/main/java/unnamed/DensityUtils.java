/*
 * Rounds dp times the display density: 10 dp at density 2.75 gives 28 px.
 */
package unnamed;

import android.content.Context;

/**
 * dp to pixels.
 */
public class DensityUtils {
    public static int dp2px(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
