/*
 * Draws short white guide ticks, 10px thick and 25dp long, at the midpoints of the view's edges.
 * setShowHorizontal adds ticks on the left and right edges, and setShowVertical adds them on the
 * top and bottom; each setter redraws the view.
 */
package com.dalrivio.publik.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.alvaza.base.lib.utils.CoreUtils;

public class DragBorderLineView extends View {

    /**
     * The constructor replaces this with 25dp in pixels.
     */
    public int lineLength = 20;
    public boolean showHorizontal = false;
    public boolean showVertical = false;
    public Paint linePaint;

    public DragBorderLineView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        linePaint = new Paint();
        linePaint.setAntiAlias(true);
        linePaint.setColor(Color.WHITE);
        linePaint.setStrokeWidth(10);
        lineLength = CoreUtils.dpToPixel(25);
    }


    public void setShowVertical(boolean showVertical) {
        this.showVertical = showVertical;
        invalidate();
    }

    public void setShowHorizontal(boolean showHorizontal) {
        this.showHorizontal = showHorizontal;
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (showHorizontal) {
            // Integer division happens before the float conversion, so an odd height of 101 puts
            // the line at 50.
            float middleV = getHeight() / 2;
            canvas.drawLine(0, middleV, lineLength, middleV, linePaint);
            // The second tick ends exactly at the right edge, mirroring the one that starts at x =
            // 0.
            canvas.drawLine(getWidth() - lineLength, middleV,getWidth(), middleV, linePaint);
        }
        if (showVertical) {
            float middleH = getWidth() / 2;
            canvas.drawLine(middleH, 0, middleH, lineLength, linePaint);
            // The bottom tick ends at the view's height, mirroring the top tick that starts at y =
            // 0.
            canvas.drawLine(middleH, getHeight() - lineLength, middleH, getHeight(), linePaint);
        }
    }
}
