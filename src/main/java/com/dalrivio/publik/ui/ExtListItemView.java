/*
 * Shows a bitmap cropped to fill the view. When selected, a 2 dp yellow square outline is drawn
 * over the image, inset by half its width so none of it is clipped.
 */
package com.dalrivio.publik.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * A scene's thumbnail in a list: the bitmap given (none: the background shows), outlined while
 * the scene is selected.
 */
public class ExtListItemView extends AppCompatImageView {
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ExtListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The bitmap is scaled to cover the whole view and its overflow is cut off, so thumbnails
        // of any shape fill the same cell.
        setScaleType(ScaleType.CENTER_CROP);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        borderPaint.setColor(Color.rgb(0xFF, 0xD5, 0x00));
    }

    public void setBitmap(Bitmap bitmap) {
        // A null bitmap clears the image, leaving only the background and, while selected, the
        // outline.
        setImageBitmap(bitmap);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isSelected()) {
            float inset = borderPaint.getStrokeWidth() / 2;
            canvas.drawRect(inset, inset, getWidth() - inset, getHeight() - inset, borderPaint);
        }
    }
}
