/*
 * Adds no behaviour to the AppCompat seek bar; both constructors pass straight through to it.
 */
package com.dalrivio.publik.ui;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSeekBar;

/**
 * The editor's play position bar.
 */
public class HighLightSeekBar extends AppCompatSeekBar {

    public HighLightSeekBar(Context context) {
        super(context);
    }

    public HighLightSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
