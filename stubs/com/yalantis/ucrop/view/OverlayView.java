// Stand-in for uCrop's OverlayView (com.yalantis:ucrop is not served): the crop frame's settings.
package com.yalantis.ucrop.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws no crop frame and handles no touch, unlike uCrop's.
 */
public class OverlayView extends View {
    private boolean mFreestyleCropEnabled;

    public OverlayView(Context context) {
        this(context, null);
    }

    public OverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setFreestyleCropEnabled(boolean freestyleCropEnabled) {
        mFreestyleCropEnabled = freestyleCropEnabled;
    }

    public boolean isFreestyleCropEnabled() {
        return mFreestyleCropEnabled;
    }
}
