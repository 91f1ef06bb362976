/*
 * Draws the image, then over it an orange frame when checked and a small orange dot near the
 * bottom centre when dots are enabled and the item belongs; each setter redraws.
 */
package com.dalrivio.publik.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * A timeline item's cover: a frame when checked, and, with dots enabled, a dot while the item
 * belongs to the current time.
 */
public class CheckSimpleView extends AppCompatImageView {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean checked;
    private boolean belong;
    private boolean drawDots;

    public CheckSimpleView(Context context) {
        this(context, null);
    }

    public CheckSimpleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStrokeWidth(4f);
        paint.setColor(Color.parseColor("#FF9800"));
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
        invalidate();
    }

    public boolean isChecked() {
        return checked;
    }

    public void setBelong(boolean belong) {
        this.belong = belong;
        invalidate();
    }

    public void setIsDrawDots(boolean drawDots) {
        this.drawDots = drawDots;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // One paint serves both shapes, so its style is set before each draw.
        if (checked) {
            paint.setStyle(Paint.Style.STROKE);
            // The rectangle is inset by 2 and the stroke is 4 wide, so half the stroke lies
            // outside the rectangle and the frame's outer edge meets the view's edge.
            canvas.drawRect(2f, 2f, getWidth() - 2f, getHeight() - 2f, paint);
        }
        if (drawDots && belong) {
            paint.setStyle(Paint.Style.FILL);
            // Radius 4 centred 6px above the bottom, so the dot spans from 10px to 2px above the
            // bottom edge.
            canvas.drawCircle(getWidth() / 2f, getHeight() - 6f, 4f, paint);
        }
    }
}
