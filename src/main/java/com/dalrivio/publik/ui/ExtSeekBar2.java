/*
 * Adds a white text prompt above the thumb, drawn after the normal seek bar. It shows while the
 * bar is pressed, or at all times when setIsAlwayPrompt is on, and never when setIsShowPrompt is
 * off. getPromptText gives the text: a whole number when the proportion is 1, otherwise one
 * decimal. The setters that change the prompt redraw at once.
 */
package com.dalrivio.publik.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSeekBar;

import java.util.Locale;

/**
 * A seek bar that shows its value above the thumb: (progress + minimum) / proportion, while it is
 * dragged or always.
 */
public class ExtSeekBar2 extends AppCompatSeekBar {
    private final Paint promptPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean showPrompt = true;
    private boolean alwaysPrompt;
    private int minValue;
    /**
     * Starts at 1, so the prompt shows the plain progress plus minValue until a proportion is set.
     */
    private float proportion = 1f;

    public ExtSeekBar2(Context context) {
        this(context, null);
    }

    public ExtSeekBar2(Context context, AttributeSet attrs) {
        super(context, attrs);
        promptPaint.setColor(Color.WHITE);
        promptPaint.setTextAlign(Paint.Align.CENTER);
        promptPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setIsShowPrompt(boolean showPrompt) {
        this.showPrompt = showPrompt;
        invalidate();
    }

    public void setIsAlwayPrompt(boolean alwaysPrompt) {
        this.alwaysPrompt = alwaysPrompt;
        invalidate();
    }

    /** Added to the progress in the prompt. */
    public void setMinValue(int minValue) {
        this.minValue = minValue;
        invalidate();
    }

    /** The prompt shows the value divided by this. */
    public void setProportion(float proportion) {
        // Zero or negative values are ignored, which keeps the division in getPromptText from
        // going by zero or flipping the sign.
        if (proportion > 0) {
            this.proportion = proportion;
            invalidate();
        }
    }

    public void setProgressColor(int color) {
        if (getProgressDrawable() != null) {
            // SRC_IN keeps the drawable's shape and alpha and replaces its colour.
            getProgressDrawable().setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }
    }

    /** The text the prompt shows. */
    public String getPromptText() {
        // Progress 35, minimum 5 and proportion 10 give 4.0, shown as "4.0". With proportion 1 the
        // same bar shows "40", the cast cutting off any fraction.
        float value = (getProgress() + minValue) / proportion;
        // Locale.US keeps the decimal separator a dot on every device.
        return proportion == 1f ? String.valueOf((int) value) : String.format(Locale.US, "%.1f", value);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // isPressed is true while the finger holds the bar, which is when the prompt shows by
        // default.
        if (showPrompt && (alwaysPrompt || isPressed())) {
            Rect thumb = getThumb() == null ? new Rect() : getThumb().getBounds();
            // Adding getPaddingLeft moves the thumb's centre from the track's frame into the
            // view's frame. The text's baseline sits at the thumb's top, but never higher than one
            // text size, so it stays on screen.
            canvas.drawText(getPromptText(), getPaddingLeft() + thumb.centerX(),
                    Math.max(promptPaint.getTextSize(), thumb.top), promptPaint);
        }
    }
}
