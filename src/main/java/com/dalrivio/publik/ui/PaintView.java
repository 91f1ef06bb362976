/*
 * Each touch-down starts a new Path, and each later move or lift extends it with a straight
 * segment. Each Path has a Paint built from the colour and width current at that moment, kept at
 * the same index in a parallel list. onDraw walks both lists together, and save renders the same
 * drawing into a bitmap and writes it out as PNG. Touches go to the views beneath until
 * setCanDraw(true).
 */
package com.dalrivio.publik.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * A canvas over the preview that the finger draws strokes on, each in the colour and width set
 * when it was drawn; the drawing is saved as a transparent PNG.
 */
public class PaintView extends View {
    /**
     * Same length and order as paints; index i of one belongs to index i of the other, so both are
     * added to and cleared together.
     */
    private final List<Path> paths = new ArrayList<>();
    private final List<Paint> paints = new ArrayList<>();
    private Path current;
    private int paintColor = Color.RED;
    private float strokeWidth = 13;
    /**
     * False by default, so the view does not draw until it is switched on.
     */
    private boolean canDraw;

    public PaintView(Context context) {
        super(context);
    }

    public PaintView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public float getStrokeWidth() {
        return strokeWidth;
    }

    public void setStrokeWidth(float strokeWidth) {
        // Affects only strokes started afterwards; each earlier stroke keeps its own Paint.
        this.strokeWidth = strokeWidth;
    }

    public void setPaintColor(int color) {
        paintColor = color;
    }

    public void setCanDraw(boolean canDraw) {
        this.canDraw = canDraw;
    }

    public boolean isEmpty() {
        return paths.isEmpty();
    }

    public void clear() {
        paths.clear();
        paints.clear();
        current = null;
        invalidate();
    }

    /** The pen back to its first colour and width, the canvas emptied. */
    public void reset() {
        // The same values as the field initialisers.
        paintColor = Color.RED;
        strokeWidth = 13;
        clear();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!canDraw) {
            // Returning false lets the touch reach views under this one.
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A fresh Paint per stroke fixes that stroke's colour and width, so later changes
                // to the pen leave it unchanged.
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeCap(Paint.Cap.ROUND);
                paint.setStrokeJoin(Paint.Join.ROUND);
                paint.setColor(paintColor);
                paint.setStrokeWidth(strokeWidth);
                current = new Path();
                current.moveTo(event.getX(), event.getY());
                paths.add(current);
                paints.add(paint);
                break;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                if (current != null) {
                    // Only the event's current point is added, so the stroke is a chain of
                    // straight segments between reported positions. After clear, current is null
                    // and a gesture already under way adds nothing.
                    current.lineTo(event.getX(), event.getY());
                }
                break;
            default:
                break;
        }
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (int i = 0; i < paths.size(); i++) {
            canvas.drawPath(paths.get(i), paints.get(i));
        }
    }

    /** Writes the drawing, at the view's size, to a PNG file. */
    public void save(String path) {
        // Bitmap.createBitmap throws for a zero size, so an unmeasured view still yields a 1 by 1
        // image.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, getWidth()), Math.max(1, getHeight()), Bitmap.Config.ARGB_8888);
        // draw runs the full drawing pass into the bitmap, including any background set on the
        // view.
        draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(path)) {
            // PNG is lossless and keeps alpha; the quality argument does not change its output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Runs whether or not the write succeeded; an IOException is only printed, and the file
        // may be partly written.
        bitmap.recycle();
    }
}
