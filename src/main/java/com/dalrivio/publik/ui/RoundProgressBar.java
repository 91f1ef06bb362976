/*
 * Draws a 4-pixel translucent white ring as the track, then a yellow arc over it from the top,
 * clockwise. The arc sweeps 3.6 degrees per point of progress. setProgress redraws at once.
 */
package com.dalrivio.publik.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A download's progress (0..100) as a ring filling clockwise from the top.
 */
public class RoundProgressBar extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int progress;

    public RoundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4f);
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Larger than half the 4-pixel stroke, so both rings stay fully inside the view.
        float inset = 3f;
        paint.setColor(Color.parseColor("#66FFFFFF"));
        canvas.drawOval(inset, inset, getWidth() - inset, getHeight() - inset, paint);
        paint.setColor(Color.parseColor("#FFC107"));
        // Progress 50 sweeps 180 degrees, from the top down to the bottom; progress 0 draws no
        // arc.
        canvas.drawArc(inset, inset, getWidth() - inset, getHeight() - inset, -90, 360f * progress / 100, false, paint);
    }
}
