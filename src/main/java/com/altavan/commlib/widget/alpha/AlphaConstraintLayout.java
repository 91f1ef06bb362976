/*
 * A ConstraintLayout whose alpha follows its state. After each pressed or enabled change,
 * AlphaViewHelper recomputes it from both flags: disabled gives 0.5, pressed gives 0.5, otherwise
 * 1. Its children are drawn with the dimmed layout.
 */
package com.altavan.commlib.widget.alpha;

import android.content.Context;
import android.util.AttributeSet;

import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * A ConstraintLayout that dims while pressed or disabled.
 */
public class AlphaConstraintLayout extends ConstraintLayout {

    public AlphaConstraintLayout(Context context) {
        super(context);
    }

    public AlphaConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AlphaConstraintLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        // Called after super so isPressed() already returns the new state.
        AlphaViewHelper.updateAlpha(this);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Called after super so isEnabled() already returns the new value.
        AlphaViewHelper.updateAlpha(this);
    }
}
