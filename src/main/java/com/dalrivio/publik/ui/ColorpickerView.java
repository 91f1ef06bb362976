/*
 * Samples colours from a bitmap at the touched point and draws a ring indicator there. setImage
 * copies the bitmap and records, in view pixels, the frame's offset and centre and a normalised
 * rotation. onTouchEvent rotates each touch back into bitmap pixels, reads that pixel, places the
 * indicator and passes the colour to ColorPickListener. A Handler hides the ring one second after
 * the finger lifts, and a new touch-down shows it again. Touches and drawing do nothing until
 * setImage has received a bitmap that is present and not recycled.
 */
package com.dalrivio.publik.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

/**
 * 取色器View 用于取色 用法 1. 给view setImage 这张图片会作为取色的依据 2. 通过触摸屏幕 获取任意点的颜色值
 * 再通过ColorPickListener回掉拿到颜色值
 */
public class ColorpickerView extends View {

    public Paint ringPaint;

    public Paint outlinePaint;
    public Paint crosshairPaint;

    //屏幕坐标到xy图片坐标的偏移量
    public float offsetX, offsetY;
    //取色的原始图片
    public Bitmap pickerBitmap;
    //画图的中心点
    public float[] center;

    //指示点 代表当前触摸的点 在屏幕上的坐标点
    //XY图片的坐标点为 指示点坐标-偏移量
    public Point indicatorPoint;

    public ColorPickListener listener;

    //旋转角度
    public Matrix rotateMatrix;
    /**
     * Holds 360 minus the normalised input angle, so it lies in (0, 360]: an input of 0 gives 360,
     * and -90 gives 90.
     */
    public float rotation = 0f;


    /**
     * Last sampled pixel; onDraw fills the ring with it.
     */
    public int pickedColor = Color.WHITE;

    public ColorpickerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public ColorpickerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    /**
     * Returns 0 (transparent black) when there is no bitmap; callers clamp coordinates first
     * because getPixel throws outside the bitmap.
     */
    public final int getPixelAt(int x, int y) {
        if (pickerBitmap != null)
            return pickerBitmap.getPixel(x, y);
        else
            return 0;
    }

    public final void initPaints() {
        crosshairPaint = new Paint();
        crosshairPaint.setAntiAlias(true);
        crosshairPaint.setStrokeWidth(2f);
        crosshairPaint.setColor(Color.BLACK);

        outlinePaint = new Paint();
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setStrokeWidth(2f);
        outlinePaint.setAntiAlias(true);
        outlinePaint.setColor(Color.WHITE);

        ringPaint = new Paint();
        ringPaint.setAntiAlias(true);
        center = new float[2];
        indicatorPoint = new Point();
        rotateMatrix = new Matrix();
    }


    /**
     * Clears pending hide messages so the handler does not invalidate the view afterwards.
     */
    public void release(){
        handler.removeCallbacksAndMessages(null);
        if (pickerBitmap != null && !pickerBitmap.isRecycled()){
            pickerBitmap.isRecycled();
        }
    }



    /**
     * @param picker 作为取色的依据的图片
     * @param rotate 图片旋转的角度
     * @param frameRectF  图片选出来的框的矩形 相对于原图的百分比
     * @param width 当前图片在屏幕上的宽
     * @param height 当前图片在屏幕上的高
     */
    public void setImage(Bitmap picker, float rotate, RectF frameRectF, int width, int height) {
        if (picker == null || picker.isRecycled()) {
            return;
        }
        pickerBitmap = Bitmap.createBitmap(picker);

        // Frame fractions scale to view pixels; a frame from 0.1 to 0.5 across a 1000px width
        // gives centre x 300 and offsetX 100. The rotation line below maps an input of -90 through
        // -90, 270, 270 to 90.
        center[0] = frameRectF.centerX() * width;
        center[1] = frameRectF.centerY() * height;

        indicatorPoint.set((int) center[0], (int) center[1]);
        offsetX = frameRectF.left * width;
        offsetY = frameRectF.top * height;

        //转到0-360
        rotation = 360 - ((rotate % 360 + 360) %360);

        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (pickerBitmap == null)  return;
        if (ringVisible) {
            ringPaint.setColor(pickedColor);
            // The separate layer limits DST_OUT to the outer disc, so cutting the inner circle
            // leaves a 30px ring in the picked colour without erasing what is drawn beneath the
            // view.
            int layer = canvas.saveLayer(null, null);
            canvas.drawCircle(indicatorPoint.x, indicatorPoint.y, 150f, ringPaint);
            ringPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
            canvas.drawCircle(indicatorPoint.x, indicatorPoint.y, 120f, ringPaint);
            ringPaint.setXfermode(null);
            canvas.restoreToCount(layer);
            // White outlines at both radii keep the ring visible when the picked colour matches
            // the background.
            canvas.drawCircle(indicatorPoint.x, indicatorPoint.y, 150f, outlinePaint);
            canvas.drawCircle(indicatorPoint.x, indicatorPoint.y, 120f, outlinePaint);

            // Four crosshair ticks, each 30px long and starting 10px from the centre, so the
            // sampled pixel itself stays uncovered.
            canvas.drawLine(indicatorPoint.x, indicatorPoint.y - 10, indicatorPoint.x,
                    indicatorPoint.y - 40, crosshairPaint);
            canvas.drawLine(indicatorPoint.x, indicatorPoint.y + 10, indicatorPoint.x,
                    indicatorPoint.y + 40, crosshairPaint);
            canvas.drawLine(indicatorPoint.x + 10, indicatorPoint.y, indicatorPoint.x + 40,
                    indicatorPoint.y, crosshairPaint);
            canvas.drawLine(indicatorPoint.x - 10, indicatorPoint.y, indicatorPoint.x - 40,
                    indicatorPoint.y, crosshairPaint);
        }
    }

    /**
     * Touches are ignored until setImage has set pickerBitmap. The touch is
     * turned back by -rotation into frame coordinates and clamped to the bitmap. The clamped point
     * is then rotated forward again, so the indicator stays on the image when the finger leaves
     * it.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (pickerBitmap == null) return false;
        int screenX = (int) event.getX();
        int screenY = (int) event.getY();
        rotateMatrix.reset();
        //把触摸点反向旋转回图片坐标
        rotateMatrix.setRotate(-rotation, center[0], center[1]);
        float[] originPoint = new float[2];
        originPoint[0] = screenX;
        originPoint[1] = screenY;
        float[] outPoint = new float[2];
        rotateMatrix.mapPoints(outPoint, originPoint);
        // Clamps to the bitmap after removing the frame offset; with offsetX 100 and width 400, an
        // x of 50 maps to 0 and an x of 600 maps to 399.
        int pictureX = (int) Math.max(0, Math.min(pickerBitmap.getWidth() - 1, outPoint[0] - offsetX));
        int pictureY = (int) Math.max(0, Math.min(pickerBitmap.getHeight() - 1, outPoint[1] - offsetY));
        pickedColor = getPixelAt(pictureX, pictureY);
        // The clamped pixel is turned back into view coordinates and rotated forward, so a finger
        // outside the image leaves the indicator on its edge.
        screenX = (int) (pictureX + offsetX);
        screenY = (int) (pictureY + offsetY);
        originPoint[0] = screenX;
        originPoint[1] = screenY;
        rotateMatrix.reset();
        rotateMatrix.setRotate(rotation, center[0], center[1]);
        rotateMatrix.mapPoints(outPoint, originPoint);
        indicatorPoint.set((int) outPoint[0], (int) outPoint[1]);

        if (listener != null) {
            listener.onColorPicked(pickedColor);
        }


        // Release schedules message 45 to hide the ring after 1000 ms; press cancels a pending
        // hide and shows the ring at once.
        if (event.getAction() == MotionEvent.ACTION_UP){
            handler.removeMessages(45);
            handler.sendEmptyMessageDelayed(45, 1000);
        } else if (event.getAction() == MotionEvent.ACTION_DOWN){
            handler.removeMessages(45);
            ringVisible = true;
        }
        invalidate();
        return true;
    }


    public boolean ringVisible = true;

    public void setListener(ColorPickListener listener) {
        ringVisible = true;
        this.listener = listener;
    }

    public interface ColorPickListener {
        void onColorPicked(int color);
    }

    /**
     * Built without an explicit Looper, so it uses the constructing thread's Looper; returning
     * false lets default handling continue.
     */
    public Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 45){
                ringVisible = false;
                invalidate();
            }
            return false;
        }
    });

}
