package com.altavan.commlib.widget.alpha;

import android.view.View;

/**
 * The alpha the Alpha* views take for their state.
 */
public class AlphaViewHelper {
    public static final float PRESSED_ALPHA = 0.5f;
    public static final float DISABLED_ALPHA = 0.5f;

    public static void updateAlpha(View view) {
        if (!view.isEnabled()) {
            view.setAlpha(DISABLED_ALPHA);
        } else {
            view.setAlpha(view.isPressed() ? PRESSED_ALPHA : 1f);
        }
    }
}
