package com.dalrivio.publik.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

import androidx.appcompat.widget.AppCompatSeekBar;

/**
 * A seek bar for a scale (the playing speed): it reports drags by their start, each step and
 * their end, with the progress and the maximum.
 */
public class RulerSeekbar extends AppCompatSeekBar {

    /**
     * A drag along the scale.
     */
    public interface OnSeekListener {
        void onSeekStart(float progress, int max);

        void onSeeking(float progress, int max);

        void onSeekEnd(float progress, int max);
    }

    public RulerSeekbar(Context context) {
        super(context);
    }

    public RulerSeekbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setProgress(float progress) {
        setProgress(Math.round(progress));
    }

    public void setOnSeekListener(OnSeekListener listener) {
        setOnSeekBarChangeListener(listener == null ? null : new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    listener.onSeeking(progress, getMax());
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                listener.onSeekStart(getProgress(), getMax());
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                listener.onSeekEnd(getProgress(), getMax());
            }
        });
    }
}
