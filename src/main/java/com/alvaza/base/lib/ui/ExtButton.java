/*
 * An AppCompatButton with the two standard constructors, for code and for layout inflation; it
 * adds no behaviour.
 */
package com.alvaza.base.lib.ui;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

/**
 * The editor's button.
 */
public class ExtButton extends AppCompatButton {
    public ExtButton(Context context) {
        super(context);
    }

    public ExtButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
