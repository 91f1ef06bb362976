/*
 * A button whose alpha follows its state. After each pressed or enabled change, AlphaViewHelper
 * recomputes it from both flags: disabled gives 0.5, pressed gives 0.5, otherwise 1.
 */
package com.altavan.commlib.widget.alpha;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

/**
 * A AppCompatButton that dims while pressed or disabled.
 */
public class AlphaButton extends AppCompatButton {

    public AlphaButton(Context context) {
        super(context);
    }

    public AlphaButton(Context context, AttributeSet attrs) {
        super(context, attrs);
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
        AlphaViewHelper.updateAlpha(this);
    }
}
