/*
 * Draws up to two marks over the image the base view shows: an amber frame while checked and a red
 * dot near the top-right corner while osd is set. Each setter stores its flag and invalidates, so
 * onDraw repaints with the new state.
 */
package com.dalrivio.lite.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * A mosaic/blur box style in the list: framed when checked, a dot when the box shows at the play
 * position.
 */
public class OSDCheckSimpleView extends AppCompatImageView {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean checked;
    private boolean osd;

    public OSDCheckSimpleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The stroke is 3 dp in pixels; at density 2 it is 6 px.
        paint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
        invalidate();
    }

    public void setOsd(boolean osd) {
        this.osd = osd;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The base image is drawn first, so both marks lie on top of it.
        super.onDraw(canvas);
        if (checked) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(Color.parseColor("#FFC107"));
            // A stroke is centred on its path, so insetting by half the width keeps the whole
            // frame inside the view; a 6 px stroke gives a 3 px inset.
            float half = paint.getStrokeWidth() / 2;
            canvas.drawRect(half, half, getWidth() - half, getHeight() - half, paint);
        }
        if (osd) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.RED);
            // The dot scales with the view: at 120 px wide the radius is 10 and the centre sits at
            // (100, 20), one radius in from the top and right edges.
            float radius = getWidth() / 12f;
            canvas.drawCircle(getWidth() - 2 * radius, 2 * radius, radius, paint);
        }
    }
}
