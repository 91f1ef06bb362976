/*
 * Paints its own background in onDraw: a rounded rectangle in the colour set by setBackColor, with
 * a 2 dp yellow outline while selected. setBackColor and setSelected redraw at once. Children are
 * drawn after onDraw, so they cover both the fill and the outline where they overlap.
 */
package com.dalrivio.publik.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A list item's frame: a rounded fill in its back colour, outlined while the item is selected.
 */
public class ExtListItemStyle extends FrameLayout {
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Public, so callers may change its colour or width; onDraw reads the width again on each draw
     * to inset the shape.
     */
    public Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();

    public ExtListItemStyle(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A FrameLayout skips onDraw unless this flag is cleared, and then neither the fill nor
        // the outline would appear.
        setWillNotDraw(false);
        // Transparent until setBackColor is called, so only the outline can show by default.
        fillPaint.setColor(Color.TRANSPARENT);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        borderPaint.setColor(Color.rgb(0xFF, 0xD5, 0x00));
    }

    public void setBackColor(int color) {
        fillPaint.setColor(color);
        invalidate();
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Half the stroke width, so the whole outline falls inside the view instead of being cut
        // at its edges.
        float inset = borderPaint.getStrokeWidth() / 2;
        bounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
        float radius = 4 * getResources().getDisplayMetrics().density;
        canvas.drawRoundRect(bounds, radius, radius, fillPaint);
        super.onDraw(canvas);
        if (isSelected()) {
            canvas.drawRoundRect(bounds, radius, radius, borderPaint);
        }
    }
}
