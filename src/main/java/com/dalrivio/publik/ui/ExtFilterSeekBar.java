/*
 * A plain seek bar with two extra values kept for its callers: a default to return to and a flag
 * for whether the user moved it. The class only stores them; neither one changes the bar's
 * progress here.
 */
package com.dalrivio.publik.ui;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSeekBar;

/**
 * A filter-strength slider with a default value the user can return to.
 */
public class ExtFilterSeekBar extends AppCompatSeekBar {
    private int defaultValue;
    private boolean changedByHand;

    public ExtFilterSeekBar(Context context) {
        super(context);
    }

    public ExtFilterSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDefaultValue(int defaultValue) {
        this.defaultValue = defaultValue;
    }

    public int getDefaultValue() {
        return defaultValue;
    }

    public void setChangedByHand(boolean changedByHand) {
        this.changedByHand = changedByHand;
    }

    public boolean isChangedByHand() {
        return changedByHand;
    }
}
