/*
 * Draws a white arc whose length follows the progress field; setProgress stores the value and
 * redraws.
 */
package com.dalrivio.publik.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A download's progress (0..100) as an arc.
 */
public class CircleProgressBarView extends View {
    public int progress;
    public Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CircleProgressBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4f);
        paint.setColor(Color.WHITE);
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Inset by 4px so the 4px stroke is not clipped at the view's edge.
        RectF rect = new RectF(4, 4, getWidth() - 4, getHeight() - 4);
        // Starts at 12 o'clock (-90°) and sweeps clockwise 3.6° per point, so 25 gives a quarter
        // ring and 0 draws nothing.
        canvas.drawArc(rect, -90, 360f * progress / 100f, false, paint);
    }
}
