package com.dalrivio.lite.ui.exoplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The frame a template's preview video plays in, over its cover in the template detail list;
 * nothing is played in it yet (the list shows the covers).
 */
public class ExtExoPlayerView extends FrameLayout {
    public ExtExoPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
