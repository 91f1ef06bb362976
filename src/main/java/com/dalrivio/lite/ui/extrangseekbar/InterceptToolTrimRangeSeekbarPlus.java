package com.dalrivio.lite.ui.extrangseekbar;

import android.content.Context;
import android.util.AttributeSet;

import com.dalrivio.publik.ui.extrangseekbar.TrimRangeSeekbarPlus;

/**
 * The clip screen's trim bar: while the preview plays, the play position reaching the kept range's
 * end (type 1) or the media's end (type 2) is reported, so the screen seeks back.
 */
public class InterceptToolTrimRangeSeekbarPlus extends TrimRangeSeekbarPlus {

    public interface OnInterceptActivityListener {
        /** @param type 1: the range's end was reached, 2: the media's end */
        void onIntercept(long minValue, long maxValue, int type);
    }

    private OnInterceptActivityListener interceptActivityListener;
    private boolean playing;

    public InterceptToolTrimRangeSeekbarPlus(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnInterceptActivityListener(OnInterceptActivityListener listener) {
        interceptActivityListener = listener;
    }

    public void setPlayingStatus(boolean playing) {
        this.playing = playing;
    }

    /** Takes the pressed thumb (0: none) as the screen sets it. */
    public void setHandle(int thumb) {
        pressedThumb = thumb;
    }

    @Override
    public void setProgress(long progress) {
        super.setProgress(progress);
        if (playing && interceptActivityListener != null) {
            if (duration > 0 && progress >= duration) {
                interceptActivityListener.onIntercept(minValue, maxValue, 2);
            } else if (progress >= maxValue) {
                interceptActivityListener.onIntercept(minValue, maxValue, 1);
            }
        }
    }
}
