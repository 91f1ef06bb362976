/*
 * Draws the image first, then a yellow outline chosen from two states. A full ring shows only when
 * the cover is checked and its progress is 100 or more. An arc shows while a download is between 1
 * and 99, whether checked or not.
 */
package com.dalrivio.publik.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * A round resource cover: a ring when checked, and an arc for a download in progress (0..100).
 */
public class ExtCircleSimpleDraweeView extends AppCompatImageView {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean checked;
    /**
     * Starts at 100, so a cover that never gets a download can still show its checked ring.
     */
    private int progress = 100;

    public ExtCircleSimpleDraweeView(Context context) {
        this(context, null);
    }

    public ExtCircleSimpleDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4f);
        paint.setColor(Color.parseColor("#FFC107"));
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
        invalidate();
    }

    public boolean isChecked() {
        return checked;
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
        super.onDraw(canvas);
        // Half the 4-pixel stroke, which keeps the outline inside the view's edges.
        float inset = 2f;
        if (checked && progress >= 100) {
            canvas.drawOval(inset, inset, getWidth() - inset, getHeight() - inset, paint);
        } else if (progress > 0 && progress < 100) {
            // The sweep starts at the top and runs clockwise: progress 25 draws 90 degrees, ending
            // at the right-hand side. At 0 or below, nothing is drawn.
            canvas.drawArc(inset, inset, getWidth() - inset, getHeight() - inset, -90, 360f * progress / 100, false, paint);
        }
    }
}
