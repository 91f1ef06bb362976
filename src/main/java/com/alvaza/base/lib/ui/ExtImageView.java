/*
 * An AppCompatImageView with the two standard constructors, for code and for XML inflation, adding
 * no behaviour of its own.
 */
package com.alvaza.base.lib.ui;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * The editor's image view.
 */
public class ExtImageView extends AppCompatImageView {
    public ExtImageView(Context context) {
        super(context);
    }

    public ExtImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
