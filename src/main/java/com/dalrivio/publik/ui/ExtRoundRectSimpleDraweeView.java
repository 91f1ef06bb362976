/*
 * Clips the image and a dark veil to a rounded rectangle 6 dp in radius, rebuilt from the current
 * size on each draw. While progress is below 100, the veil covers the share of the height still to
 * download. A checked cover also gets a yellow outline, drawn after the clip is lifted. One paint
 * serves both drawings, so its style and colour are set before each use.
 */
package com.dalrivio.publik.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * A rounded-corner resource cover: a frame when checked, and the part of a download still to
 * come (0..100) dimmed from the top.
 */
public class ExtRoundRectSimpleDraweeView extends AppCompatImageView {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path clip = new Path();
    private final float radius;
    private boolean checked;
    /**
     * Starts at 100, so no veil shows until a download reports less.
     */
    private int progress = 100;

    public ExtRoundRectSimpleDraweeView(Context context) {
        this(context, null);
    }

    public ExtRoundRectSimpleDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        radius = 6 * getResources().getDisplayMetrics().density;
        paint.setStrokeWidth(4f);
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
        clip.reset();
        // Built again on every draw so the clip follows the view's current width and height.
        clip.addRoundRect(0, 0, getWidth(), getHeight(), radius, radius, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(clip);
        super.onDraw(canvas);
        if (progress < 100) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.parseColor("#99000000"));
            // Covers the top (100 − progress) percent: at progress 30 the top 70 percent is
            // dimmed. Negative values count as 0, which dims the whole cover.
            canvas.drawRect(0, 0, getWidth(), getHeight() * (100 - Math.max(0, progress)) / 100f, paint);
        }
        // The clip is restored before the outline so the outline is not cut by the rounded clip.
        canvas.restore();
        if (checked) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(Color.parseColor("#FFC107"));
            // Inset by 2, half the 4-pixel stroke, so the outline stays inside the view.
            canvas.drawRoundRect(2f, 2f, getWidth() - 2f, getHeight() - 2f, radius, radius, paint);
        }
    }
}
