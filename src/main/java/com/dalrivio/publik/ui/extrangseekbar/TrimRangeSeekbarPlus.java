/*
 * Draws the trim bar from the base class's minValue, maxValue and progress, mapped to pixels by
 * toX: shading outside the kept span, then a yellow frame, then a white play line on top. One
 * Paint is recoloured between these groups, so each group sets its colour first.
 */
package com.dalrivio.publik.ui.extrangseekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

/**
 * The trim bar: the kept range framed between its two thumbs, the rest dimmed, and the play
 * position as a line.
 */
public class TrimRangeSeekbarPlus extends RangSeekBarBase {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public TrimRangeSeekbarPlus(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float left = toX(minValue);
        float right = toX(maxValue);
        int height = getHeight();
        paint.setColor(0x99000000);
        canvas.drawRect(getPaddingLeft(), 0, left, height, paint);
        canvas.drawRect(right, 0, getWidth() - getPaddingRight(), height, paint);
        paint.setColor(Color.YELLOW);
        // The 8-pixel thumb bars sit just outside left and right, so they never cover the kept
        // span.
        canvas.drawRect(left - 8, 0, left, height, paint);
        canvas.drawRect(right, 0, right + 8, height, paint);
        canvas.drawRect(left, 0, right, 4, paint);
        canvas.drawRect(left, height - 4, right, height, paint);
        paint.setColor(Color.WHITE);
        float x = toX(progress);
        canvas.drawRect(x - 2, 0, x + 2, height, paint);
    }
}
