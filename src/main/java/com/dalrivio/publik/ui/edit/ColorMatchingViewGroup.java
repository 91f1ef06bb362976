package com.dalrivio.publik.ui.edit;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of adjustments (its child text views, in mode order) over the scale: tapping one reports
 * its mode and last number; the scale's number is shown on the selected one.
 */
public class ColorMatchingViewGroup extends LinearLayout {
    private int selected;
    private int[] numbers = new int[0];
    private CharSequence[] labels = new CharSequence[0];
    private OnClickListenner listener;

    public interface OnClickListenner {
        void onClick(int mode, int scale);
    }

    public ColorMatchingViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        numbers = new int[getChildCount()];
        labels = new CharSequence[getChildCount()];
        for (int i = 0; i < getChildCount(); i++) {
            final int mode = i;
            labels[i] = getChildAt(i) instanceof TextView ? ((TextView) getChildAt(i)).getText() : "";
            getChildAt(i).setOnClickListener(v -> {
                selected = mode;
                if (listener != null) {
                    listener.onClick(mode, numbers[mode]);
                }
            });
        }
    }

    public void setOnClickListenner(OnClickListenner listener) {
        this.listener = listener;
    }

    /** The selected adjustment's number. */
    public void setCurrentNumber(int number) {
        if (selected < numbers.length) {
            numbers[selected] = number;
            View child = getChildAt(selected);
            if (child instanceof TextView) {
                ((TextView) child).setText(labels[selected] + " " + number);
            }
        }
    }
}
