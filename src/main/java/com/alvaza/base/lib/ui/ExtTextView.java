/*
 * An AppCompatTextView with the two standard constructors, for code and for XML inflation, adding
 * no behaviour of its own.
 */
package com.alvaza.base.lib.ui;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * The editor's text view.
 */
public class ExtTextView extends AppCompatTextView {
    public ExtTextView(Context context) {
        super(context);
    }

    public ExtTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
