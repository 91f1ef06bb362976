/*
 * Shows a picture inside a resizable crop box with a rotation dial below it, and turns touch
 * gestures into edits of an EditDataModel's center, scale, rotation and crop rectangle. Call
 * setDataModel and then setBitmap first: setBitmap snapshots the model so that hasChanged and
 * restoreState can compare against it or roll back to it. onTouchEvent passes one-finger events to
 * handleSingleTouch (pan, corner drag, dial rotation, lock toggle) and two-finger events to
 * handleMultiTouch (pinch and twist). Both handlers write the model and invalidate. onDraw lays
 * out the crop box from the model's crop rectangle, draws the transformed image, then the dial and
 * either the cached frame or the live frame of a corner drag. Drawing also stores values that the
 * touch handlers read back, such as dialBottom, lockRect, previewScale and dragDeltaX/Y.
 */
package com.dalrivio.lite.demo.editpicture.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.alvaza.base.lib.utils.CoreUtils;
import com.dalrivio.lite.R;

import unnamed.EditDataModel;

/**
 * 裁剪图片 View
 */
public class CropView extends View {

    /**
     * These saved* fields, together with the two flip flags, savedRect and savedColor, hold the
     * snapshot that setBitmap copies from the model; hasChanged compares against it and
     * restoreState writes it back.
     */
    public float savedCenterX = 0.5f;//图片中心点位置
    public float savedCenterY = 0.5f;//图片中心点位置
    public float savedRotation = 0f;//图片旋转角度
    public float savedScale = 1f;//图片缩放倍数
    /**
     * On-screen size of the crop box in view pixels; a zero value makes the next onDraw recompute
     * the whole crop layout from the model.
     */
    public float displayWidth;//图片显示宽度
    public float displayHeight;//图片显示高度
    public Bitmap sourceBitmap;//原图bitmap
    /**
     * Both halves come from the top-left corner image only and are used for all four corners, both
     * to center the images on the box corners and to size the corner hit areas.
     */
    public int cornerHalfWidth;//边角图的一半宽度
    public int cornerHalfHeight;//边角图的一半高度
    public Paint backgroundPaint;//背景画笔： 画框画笔
    public Bitmap[] cornerBitmaps;//边角bitmap
    public Paint bitmapPaint;//Bitmap画笔： 画笔
    public Paint framePaint;//边框画笔： 画笔
    public Paint tickPaint;// 画笔
    public Paint labelPaint;// 刻度画笔
    public Paint maskPaint;// 画笔
    public PorterDuffXfermode maskXfermode;// 遮罩混合模式
    /**
     * Full-view bitmap holding the frame and corner images, built lazily in drawCropHandles and
     * dropped by resetCrop so that it is rebuilt at the new crop position.
     */
    public Bitmap cropMaskCache;// 缓存bitmap
    /**
     * Full-view bitmap of the dial ticks and labels, built once and then only rotated and shifted
     * when drawn.
     */
    public Bitmap dialCache;// 缓存bitmap

    public Rect lockRect;// 锁定按钮的位置尺寸
    /**
     * Runs from the top of the view down to cropBottom; drawDial erases the dial inside it, so
     * only the part of the dial below the crop box stays visible.
     */
    public Rect clipRect;// 刻度盘遮罩区域
    public Rect displayRect;// 图片的显示区域
    public int lockSize;// 锁定按钮的显示尺寸
    public Context context;// 上下文
    public boolean savedFlipVertical = false;//图片是否垂直翻转
    public boolean savedFlipHorizontal = false;//图片是否进行水平翻转
    public RectF savedRect = new RectF();//保存显示区域
    public int savedColor = Color.TRANSPARENT;//背景保存色值
    /**
     * Crop box edges in view pixels; left and top are truncated to int when computed in onDraw,
     * while right and bottom keep the float sum with the display size.
     */
    public int cropLeft;//裁剪区域：x坐标
    public int cropTop;//裁剪区域：Y坐标
    public float cropRight;//裁剪区域：右边坐标
    public float cropBottom;//裁剪区域：底部坐标
    /**
     * These pixel defaults are replaced in initView by dp-based values.
     */
    public int bottomPadding = 100;//外边框距离底部的距离，缩放显示外边框，保证裁剪框能周置中
    public int sidePadding = 60;//外边框距离左右两边的距离：距离两边的距离，缩放显示外边框，保证裁剪框能周置中
    public Bitmap lockIcon;
    public Bitmap unlockIcon;

    public CropView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CropView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public void setDataModel(EditDataModel dataModel) {
        this.dataModel = dataModel;
        invalidate();
    }

    public EditDataModel dataModel;

    /**
     * When set, the dial does not start a rotation and a two-finger gesture only scales.
     */
    public boolean locked = false;// 是否锁定
    /**
     * Ratio from source-bitmap pixels to view pixels, set by the interactive branch of
     * drawSourceImage and used on ACTION_UP to map the new crop center back into bitmap space.
     */
    public float previewScale = 1;
    /**
     * Sized to the view on the first draw that sees a zero width, and not resized after that.
     */
    public Rect boundsRect = new Rect();
    /**
     * Cleared when a second finger goes down, so one-finger MOVE events that follow are ignored
     * until a fresh ACTION_DOWN.
     */
    public boolean touchActive = false;
    public Rect tempRect = new Rect();
    public float touchX;
    public float touchY;
    /**
     * Lowest y of the dial as last drawn; the single-touch handler uses it to hit-test the dial
     * band and lockRect sits below it.
     */
    public float dialBottom;
    public boolean rotating = false;
    public boolean lockPressed = false;
    /**
     * True once the gesture counts as a drag; a press on the lock button toggles the lock on
     * release only while this stays false.
     */
    public boolean dragged = false;

    /**
     * Corner being dragged: 0 none, 1 top-left, 2 top-right, 3 bottom-left, 4 bottom-right, as
     * assigned by hitCornerHandle.
     */
    public int activeHandle = 0;
    /**
     * Extra pixels added around each corner's hit area; minCropSize is the smallest width and
     * height, in view pixels, that a corner drag may leave.
     */
    public int touchSlop = 60;
    public int minCropSize = 200;
    /**
     * Width and height of the new crop box during a corner drag, written by drawActiveFrame and
     * read on ACTION_UP.
     */
    public float dragDeltaX;
    public float dragDeltaY;
    /**
     * True for a short while after a rotation snapped to a multiple of 90 degrees, so small
     * further finger movement does not pull the angle off the snap.
     */
    public boolean snapped = false;
    /**
     * Message 22 is posted 500 ms after a snap and clears snapped, which ends the hold.
     */
    public Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 22)
                snapped = false;
            return false;
        }
    });

    /**
     * Finger angle, model rotation, model scale and finger span recorded when a gesture starts;
     * later MOVE events apply changes relative to these.
     */
    public int startAngle = 0;
    public float startRotation = 0;
    public float startScale = 1;
    public double startSpan;
    /**
     * While true, drawSourceImage draws the whole transformed image over the view instead of only
     * the cropped part.
     */
    public boolean touchInside = false;
    /**
     * Posted for 1 s after a press on the lock button; marking the gesture as dragged makes a long
     * press release without toggling the lock.
     */
    public Runnable longPressRunnable = new Runnable() {
        @Override
        public void run() {
            dragged = true;
        }
    };

    // 初始化内容
    public final void initView(Context context) {
        this.context = context;
        // 距离底部预留更多的位置
        bottomPadding = CoreUtils.dip2px(context, 120);
        sidePadding = CoreUtils.dip2px(this.context, 30);
        // 获取边框的图片
        cornerBitmaps = new Bitmap[]{
                BitmapFactory.decodeResource(getResources(), R.drawable.veliteuisdk_video_crop_top_left),
                BitmapFactory.decodeResource(getResources(), R.drawable.veliteuisdk_video_crop_top_right),
                BitmapFactory.decodeResource(getResources(), R.drawable.veliteuisdk_video_crop_bottom_left),
                BitmapFactory.decodeResource(getResources(), R.drawable.veliteuisdk_video_crop_bottom_right)
        };

        // Half the size of the top-left image; for a 60×60 image this is 30, and hitCornerHandle
        // then allows 30 / 2 + 60 = 75 px from the corner.
        cornerHalfWidth = cornerBitmaps[0].getWidth() / 2;
        cornerHalfHeight = cornerBitmaps[0].getHeight() / 2;

        // 锁定区域图片
        lockIcon = BitmapFactory.decodeResource(getResources(), R.drawable.veliteuisdk_picture_locking);
        unlockIcon = BitmapFactory.decodeResource(getResources(), R.drawable.veliteuisdk_picture_locking_no);
        // lockRect is recomputed from this size on every dial draw.
        lockSize = CoreUtils.dip2px(this.context, 22);
        lockRect = new Rect();

        displayRect = new Rect();
        clipRect = new Rect();

        // 抗锯齿的画背景
        backgroundPaint = new Paint();
        backgroundPaint.setAntiAlias(true);
        // 画笔样式
        backgroundPaint.setStyle(Paint.Style.FILL);
        // 背景色值
        backgroundPaint.setColor(Color.BLACK);

        // 抗锯齿的画bitmap的画笔
        bitmapPaint = new Paint();
        bitmapPaint.setAntiAlias(true);

        // 抗锯齿的画边框的画笔
        framePaint = new Paint();
        framePaint.setAntiAlias(true);
        framePaint.setStyle(Paint.Style.STROKE);
        // 画笔的宽度
        framePaint.setStrokeWidth(6);
        //阴影
        framePaint.setShadowLayer(2, 2, 2, ContextCompat.getColor(this.context, R.color.veliteuisdk_main_orange));
        // 画笔的色值
        framePaint.setColor(Color.WHITE);

        // 抗锯齿的画笔：刻度外部圆形
        tickPaint = new Paint();
        tickPaint.setAntiAlias(true);
        tickPaint.setStyle(Paint.Style.FILL);
        // 画笔的色值
        tickPaint.setColor(Color.WHITE);
        framePaint.setStrokeWidth(6);
        tickPaint.setTextSize(30F);

        // 画笔 split mode out区域的画笔
        maskPaint = new Paint();
        maskPaint.setAntiAlias(true);
        maskPaint.setStyle(Paint.Style.FILL);
        maskPaint.setColor(Color.WHITE);
        // 取两层绘图共同出去的部分。
        maskXfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_OUT);

        // 刻度文字画笔
        labelPaint = new Paint();
        labelPaint.setAntiAlias(true);
        labelPaint.setStyle(Paint.Style.FILL);
        labelPaint.setColor(Color.WHITE);
        labelPaint.setTextSize(30F);
    }

    // 裁剪框内容是否进行内容的改变
    public boolean hasChanged() {
        // Crop rectangles are compared only by width and height, so a rectangle that moved but
        // kept its size does not count as a change.
        return savedCenterX != dataModel.getCenterX()
                || savedCenterY != dataModel.getCenterY()
                || savedFlipVertical != dataModel.isFlipVertical()
                || savedFlipHorizontal != dataModel.isFlipHorizontal()
                || savedRotation != dataModel.getRotateAngle()
                || savedScale != dataModel.getScale()
                || savedRect.width() != dataModel.getCropRect().width()
                || savedRect.height() != dataModel.getCropRect().height()
                || savedColor != dataModel.getBackgroundColor();
    }

    // 是否命中边角
    public final boolean hitCornerHandle() {
        // Corners are tested in the order top-left, top-right, bottom-left, bottom-right and the
        // first match wins, which matters when a small box makes the hit areas overlap; cropTop +
        // displayHeight is the bottom edge and cropLeft + displayWidth the right edge.
        if (Math.abs(touchX - cropLeft) < cornerHalfWidth / 2 + touchSlop && Math.abs(touchY - cropTop) < cornerHalfHeight / 2 + touchSlop) {
            activeHandle = 1;
            return true;
        } else if (Math.abs(touchX - cropRight) < cornerHalfWidth / 2 + touchSlop && Math.abs(touchY - cropTop) < cornerHalfHeight / 2 + touchSlop) {
            activeHandle = 2;
            return true;
        } else if (Math.abs(touchX - cropLeft) < cornerHalfWidth / 2 + touchSlop && Math.abs(touchY - cropTop - displayHeight) < cornerHalfHeight / 2 + touchSlop) {
            activeHandle = 3;
            return true;
        } else if (Math.abs(touchX - cropLeft - displayWidth) < cornerHalfWidth / 2 + touchSlop && Math.abs(touchY - cropTop - displayHeight) < cornerHalfHeight / 2 + touchSlop) {
            activeHandle = 4;
            return true;
        }
        return false;
    }

    // 点击 单个的 事件
    public final boolean handleSingleTouch(MotionEvent event) {
        // Each call ends in invalidate and returns true, except for an ACTION_DOWN that misses the
        // box, the dial and the lock, which returns false, and the early returns for the dial, the
        // lock and an inactive MOVE.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                touchX = event.getX();
                touchY = event.getY();
                dragged = false;
                lockPressed = false;
                rotating = false;
                touchActive = true;
                snapped = false;
                startRotation = dataModel.getRotateAngle();
                activeHandle = 0;
                // hitCornerHandle runs first and sets activeHandle as a side effect; a touch
                // anywhere inside the box without a corner hit leaves activeHandle at 0, which
                // later means panning.
                if (hitCornerHandle() || (touchX >= cropLeft && touchX <= cropRight && touchY >= cropTop && touchY <= cropBottom)) {
                    touchInside = true;
                } else if (!locked && touchY < dialBottom + 40 && touchY > cropBottom && Math.abs(touchX - getWidth() / 2f) < displayWidth * 0.4F) {
                    rotating = true;
                    return true;
                } else if (touchX > lockRect.left && touchX < lockRect.right && touchY > lockRect.top && touchY < lockRect.bottom) {
                    lockPressed = true;
                    removeCallbacks(longPressRunnable);
                    // Any pending long-press timer is removed first, so only the latest press can
                    // mark the gesture as dragged.
                    postDelayed(longPressRunnable, 1000);
                    return true;
                } else {
                    return false;
                }
                // Reached only for touches on the box or a corner; the other branches return
                // first.
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                // A nonzero pointer index could still be moving after a two-finger gesture;
                // touchActive stays false until a new ACTION_DOWN.
                if (!touchActive) //多指操作后，松开其中一指单指进行滑动，此时不响应该事件。
                    return false;
                if (rotating) {
                    // Angle swept around the view center between the down point and the current
                    // point, in degrees; adding startRotation makes the rotation relative to the
                    // angle at touch down.
                    float angle = (float) ((float) (Math.atan2(event.getY() - getHeight() / 2f, event.getX() - getWidth() / 2f) - Math.atan2(touchY - getHeight() / 2f, touchX - getWidth() / 2f)) * 180 / Math.PI);
                    angle += startRotation;
                    // While a snap holds, moving more than 10 degrees away from the snapped angle
                    // releases it at once instead of waiting for message 22.
                    if (snapped && Math.abs(dataModel.getRotateAngle() - angle) > 10) {
                        handler.removeMessages(22);
                        snapped = false;
                    }
                    // Snapping is tried only when the current angle is at least 5 degrees from a
                    // right angle. Example: the model is at 30 and the finger gives 92; 92 % 90 =
                    // 2 < 5, so the angle becomes (int)(92 / 90) * 90 = 90. For -88, -88 % 90 =
                    // -88 < -85, so it becomes 0 * 90 - 90 = -90.
                    if (!snapped && Math.abs(dataModel.getRotateAngle() % 90) >= 5 && Math.abs(dataModel.getRotateAngle() % 90) <= 85) {
                        if (Math.abs(angle % 90) < 5 || Math.abs(angle % 90) > 85) {
                            if (angle > 0) {
                                if (angle % 90 < 5)
                                    angle = (int) (angle / 90) * 90;
                                else if (angle % 90 > 85)
                                    angle = (int) (angle / 90) * 90 + 90;
                            } else {
                                if (angle % 90 > -5)
                                    angle = (int) (angle / 90) * 90;
                                else if (angle % 90 < -85)
                                    angle = (int) (angle / 90) * 90 - 90;
                            }
                            // A 40 ms vibration confirms the snap, using VibrationEffect on API 26
                            // and later and the older vibrate(long) call below that.
                            Vibrator mVibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                mVibrator.vibrate(VibrationEffect.createOneShot(40, VibrationEffect.DEFAULT_AMPLITUDE));
                            } else {
                                mVibrator.vibrate(40);
                            }
                            snapped = true;
                            handler.removeMessages(22);
                            // Any earlier release message is removed first, so the hold always
                            // lasts a full 500 ms from the latest snap.
                            handler.sendEmptyMessageDelayed(22, 500);
                            dataModel.setRotateAngle(angle);
                        }
                    }
                    // When no snap happened, or a snap is still holding from earlier, only an
                    // unsnapped state writes the raw angle; a held snap leaves the model at the
                    // snapped value.
                    if (!snapped)
                        dataModel.setRotateAngle(angle);
                } else if (activeHandle != 0) {
                    // During a corner drag touchX/Y hold the clamped dragged corner, which
                    // drawActiveFrame draws and ACTION_UP reads.
                    touchX = event.getX();
                    touchY = event.getY();
                    dragged = true;
                    // Each corner is clamped so the box can only shrink within its current frame
                    // and keeps at least minCropSize per side. Example: for the top-left corner
                    // with cropRight 1000 and minCropSize 200, x is held between cropLeft and 800.
                    if (activeHandle == 1) {
                        if (touchX < cropLeft)
                            touchX = cropLeft;
                        else if (touchX > cropRight - minCropSize)
                            touchX = cropRight - minCropSize;

                        if (touchY < cropTop)
                            touchY = cropTop;
                        else if (touchY > cropBottom - minCropSize)
                            touchY = cropBottom - minCropSize;
                    } else if (activeHandle == 2) {
                        if (touchX < cropLeft + minCropSize)
                            touchX = cropLeft + minCropSize;
                        else if (touchX > cropRight)
                            touchX = cropRight;

                        if (touchY < cropTop)
                            touchY = cropTop;
                        else if (touchY > cropBottom - minCropSize)
                            touchY = cropBottom - minCropSize;
                    } else if (activeHandle == 3) {
                        if (touchX < cropLeft)
                            touchX = cropLeft;
                        else if (touchX > cropRight - minCropSize)
                            touchX = cropRight - minCropSize;

                        if (touchY < cropTop + minCropSize)
                            touchY = cropTop + minCropSize;
                        else if (touchY > cropBottom)
                            touchY = cropBottom;
                    } else if (activeHandle == 4) {
                        if (touchX < cropLeft + minCropSize)
                            touchX = cropLeft + minCropSize;
                        else if (touchX > cropRight)
                            touchX = cropRight;

                        if (touchY < cropTop + minCropSize)
                            touchY = cropTop + minCropSize;
                        else if (touchY > cropBottom)
                            touchY = cropBottom;
                    }
                } else if (!lockPressed) {
                    // Pans the image: view pixels are turned into fractions of the image size.
                    // Example: displayWidth 900 and crop width 1.0 turn a 90 px move into +0.1 on
                    // centerX. touchX/Y then advance so that each MOVE adds only its own step.
                    float dx = event.getX() - touchX;
                    float dy = event.getY() - touchY;
                    dx = dx * dataModel.getCropRect().width() / displayWidth;
                    dy = dy * dataModel.getCropRect().height() / displayHeight;
                    dataModel.setCenterX(dataModel.getCenterX() + dx);
                    dataModel.setCenterY(dataModel.getCenterY() + dy);
                    touchX = event.getX();
                    touchY = event.getY();
                }
                // Only the rotate branch keeps touchX/Y at the down point here, so there this
                // measures total travel; the other branches have already updated them or set
                // dragged themselves.
                if (!dragged && (Math.abs(event.getX() - touchX) > 10 || Math.abs(event.getY() - touchY) > 10))
                    dragged = true;
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                // A tap on the lock button toggles the lock; a move or the 1 s long-press runnable
                // sets dragged and prevents the toggle.
                if (!dragged && lockPressed) {
                    locked = !locked;//锁定开关转换
                }
                // Commits a corner drag: the new box size becomes a normalized crop rectangle
                // whose longer side is 1, the image is zoomed so the new box fills the display,
                // and the center moves so the chosen area stays in view.
                if (activeHandle != 0 && dragged) {
                    RectF newRect = new RectF(dataModel.getCropRect());
                    float rateY = dragDeltaY / displayHeight * newRect.bottom;
                    float rateX = dragDeltaX / displayWidth * newRect.right;

                    // Example: dragDeltaX 600, dragDeltaY 300, display 900×900 and a crop of
                    // (0,0,1,1) give rateX 0.667 and rateY 0.333; the ratio 2 > 1 gives a crop of
                    // (0,0,1,0.5).
                    if (rateX / rateY > 1.0) {
                        dataModel.setCropRect(new RectF(0, 0, 1.0f, rateY / rateX));
                    } else {
                        dataModel.setCropRect(new RectF(0, 0, rateX / rateY, 1.0f));
                    }
                    // Zoom needed for the new box to fill the display. With the numbers above, 1 /
                    // (600 * 1 / 900) = 1.5, so the model scale is multiplied by 1.5.
                    float scale = dataModel.getCropRect().width() / (dragDeltaX * newRect.width() / displayWidth);
                    float cx = sourceBitmap.getWidth() / 2f;
                    float cy = sourceBitmap.getHeight() / 2f;
                    float bx = sourceBitmap.getWidth() * dataModel.getCropRect().centerX();
                    float by = sourceBitmap.getHeight() * dataModel.getCropRect().centerY();

                    // Center of the new box in view pixels: the midpoint between the dragged
                    // corner and the opposite fixed corner of the old box.
                    float pointerX, pointerY;
                    if (activeHandle == 1) {
                        pointerX = (cropRight + touchX) / 2;
                        pointerY = (cropBottom + touchY) / 2;
                    } else if (activeHandle == 2) {
                        pointerX = (cropLeft + touchX) / 2;
                        pointerY = (cropBottom + touchY) / 2;
                    } else if (activeHandle == 3) {
                        pointerX = (cropRight + touchX) / 2;
                        pointerY = (cropTop + touchY) / 2;
                    } else if (activeHandle == 4) {
                        pointerX = (cropLeft + touchX) / 2;
                        pointerY = (cropTop + touchY) / 2;
                    } else {
                        pointerX = bx;
                        pointerY = by;
                    }

                    // View pixels relative to the box origin, divided by the previewScale from the
                    // last interactive draw, give source-bitmap pixels.
                    pointerX = (pointerX - cropLeft) / previewScale;
                    pointerY = (pointerY - cropTop) / previewScale;

                    // Removes the current center offset and then applies the extra zoom about the
                    // bitmap center, the same way drawSourceImage builds its matrix, to find where
                    // that point lands after zooming.
                    pointerX -= (dataModel.getCenterX() - 0.5f) * sourceBitmap.getWidth();
                    pointerY -= (dataModel.getCenterY() - 0.5f) * sourceBitmap.getHeight();
                    pointerX = (pointerX - cx) * scale + cx;
                    pointerY = (pointerY - cy) * scale + cy;
                    // Relative to the new crop rectangle's center and normalized by the bitmap
                    // size, the offset from the center gives the new centerX/Y as 0.5 minus that
                    // offset.
                    pointerX -= bx;
                    pointerY -= by;
                    pointerX = pointerX / sourceBitmap.getWidth();
                    pointerY = pointerY / sourceBitmap.getHeight();
                    dataModel.setCenterX(0.5f - pointerX);
                    dataModel.setCenterY(0.5f - pointerY);
                    dataModel.setScale(dataModel.getScale() * scale);
                    // Type 0 zeroes the display size, so the next draw lays the box out again from
                    // the new crop rectangle.
                    resetCrop(0);
                }

                // Runs for every UP or CANCEL, so the next draw goes back to the cropped view with
                // the cached frame and the dial.
                touchInside = false;
                activeHandle = 0;
            }
        }

        invalidate();
        return true;
    }

    // 两指旋转的角度
    public final int pointerAngle(MotionEvent event) {
        // 原点
        Point pointerOne = new Point((int) event.getX(0), (int) event.getY(0));
        // 起始点
        Point pointerTwo = new Point((int) event.getX(1), (int) event.getY(1));
        // Direction from pointer 0 to pointer 1 in whole degrees, from -180 to 180; for dx 100 and
        // dy 100 this is 45.
        int dx = pointerTwo.x - pointerOne.x, dy = pointerTwo.y - pointerOne.y;
        double pi = Math.PI;
        return (int) (Math.atan2(dy, dx) * 180 / pi);
    }

    // 手势多指触摸获取间距尺寸
    public final double pointerDistance(MotionEvent event) {
        // Coordinates are truncated to int before the distance is taken, so the span moves in
        // whole-pixel steps.
        int xDistance = Math.abs((int) event.getX(0) - (int) event.getX(1));
        int yDistance = Math.abs((int) event.getY(0) - (int) event.getY(1));
        return Math.sqrt(xDistance * xDistance + yDistance * yDistance);
    }

    // 多手势触摸
    public final boolean handleMultiTouch(MotionEvent event) {
        // ACTION_MASK strips the pointer index that pointer down and up events carry in their high
        // bits.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_POINTER_DOWN://多指的状态
                // Starting a two-finger gesture cancels any one-finger pan, rotate or corner drag
                // and records baselines for pinch and twist.
                touchActive = false;
                snapped = false;
                activeHandle = 0;
                startScale = dataModel.getScale();
                startRotation = dataModel.getRotateAngle();
                startSpan = pointerDistance(event);
                startAngle = pointerAngle(event);
                touchX = event.getX(0);
                touchY = event.getY(0);
                // Both fingers must be inside the crop box for touchInside to be set; otherwise
                // the method returns false with the baselines already recorded.
                if (touchX < cropLeft || touchX > cropRight || touchY < cropTop || touchY > cropBottom)
                    return false;

                touchX = event.getX(1);
                touchY = event.getY(1);
                if (touchX < cropLeft || touchX > cropRight || touchY < cropTop || touchY > cropBottom)
                    return false;

                touchInside = true;
                break;
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // Lifting either finger ends the gesture and any snap hold, and removes the
                // pending release message.
                touchInside = false;
                snapped = false;
                handler.removeMessages(22);
                return false;
            case MotionEvent.ACTION_MOVE:
                double span = pointerDistance(event);
                float scale = dataModel.getScale();
                // After a snap stores -1000, -1000 here, the next MOVE rebases span, angle,
                // rotation and scale on the current fingers, so the gesture continues from the
                // snapped state; the 0, 0 reset keeps this from happening again.
                if (touchX == -1000 && touchY == -1000) {
                    startSpan = span;
                    startAngle = pointerAngle(event);
                    startRotation = dataModel.getRotateAngle();
                    startScale = dataModel.getScale();
                    touchX = 0;
                    touchY = 0;
                }

                // Pinch ratio against the starting span. Example: a span that grows from 200 to
                // 300 px with startScale 1 gives scale 1.5.
                float temp = (float) (span / startSpan);
                if (!snapped) {
                    scale = startScale * temp;
                } else if (temp < 0.7 || temp > 1.3) {
                    handler.removeMessages(22);
                    snapped = false;
                    scale = startScale * temp;
                }

                // The result is always kept between 0.3 and 3 times.
                if (scale <= 0.3f)
                    scale = 0.3f;
                else if (scale >= 3f)
                    scale = 3f;

                // A locked view changes only scale; rotation is skipped.
                if (locked) {
                    dataModel.setScale(scale);
                } else {
                    // Twist rotation in whole degrees: the start rotation plus the change in
                    // finger direction since the baseline.
                    int angle = (int) (startRotation + pointerAngle(event) - startAngle);
                    // The snap is released early once the fingers turn more than 10 degrees from
                    // the baseline.
                    if (snapped && Math.abs(pointerAngle(event) - startAngle) > 10) {
                        handler.removeMessages(22);
                        snapped = false;
                    }

                    boolean snap = false;
                    // Snapping is tried only when the model is at least 5 degrees from a right
                    // angle, and then only for a candidate within 5 degrees of one.
                    if (Math.abs(dataModel.getRotateAngle() % 90) >= 5 && Math.abs(dataModel.getRotateAngle() % 90) <= 85) {
                        // 与90度的余数
                        int mod = angle % 90;
                        snap = Math.abs(mod) < 5 || Math.abs(mod) > 85;
                    }
                    if (!snapped && snap) {
                        // Integer form of the same rounding as the one-finger dial. Example: 93 %
                        // 90 = 3 gives 90; -178 % 90 = -88 < -85 gives -1 * 90 - 90 = -180.
                        if (angle > 0) {
                            if (angle % 90 < 5)
                                angle = (angle / 90) * 90;
                            else if (angle % 90 > 85)
                                angle = (angle / 90) * 90 + 90;
                        } else {
                            if (angle % 90 > -5)
                                angle = (angle / 90) * 90;
                            else if (angle % 90 < -85)
                                angle = (angle / 90) * 90 - 90;
                        }
                        Vibrator mVibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
                        mVibrator.vibrate(30);
                        snapped = true;
                        handler.sendEmptyMessageDelayed(22, 500);
                        // Marks the baselines for reset on the next MOVE; see the -1000 check
                        // above.
                        touchX = -1000;
                        touchY = -1000;
                        dataModel.setScale(scale);
                        dataModel.setRotateAngle(angle);
                    }

                    // Without a snap in progress, scale and rotation follow the fingers directly.
                    if (!snapped) {
                        dataModel.setScale(scale);
                        dataModel.setRotateAngle(angle);
                    }
                }
        }

        invalidate();
        return true;
    }

    /**
     * Recycles the corner images, cached layers and lock icons and clears pending handler
     * messages. Call it only once, after the view will no longer draw or get touches, because
     * drawing uses these bitmaps and the array loop reads cornerBitmaps.
     */
    public void releaseBitmaps() {
        for (int i = 0; i < cornerBitmaps.length; i++) {
            cornerBitmaps[i].recycle();
            cornerBitmaps[i] = null;
        }
        cornerBitmaps = null;

        if (cropMaskCache != null && !cropMaskCache.isRecycled()) {
            cropMaskCache.recycle();
            cropMaskCache = null;
        }

        if (dialCache != null && !dialCache.isRecycled()) {
            dialCache.recycle();
            dialCache = null;
        }
        lockIcon.recycle();
        lockIcon = null;
        unlockIcon.recycle();
        unlockIcon = null;
        // Clearing every message keeps a pending snap-release message from reaching the handler
        // afterward.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Types 0 and 3 drop the cached frame, zero the display size and rects and clear any corner
     * drag, so the next onDraw redoes the layout; types 1 and 2 only invalidate.
     */
    public void resetCrop(int type) {
        switch (type) {
            case 0:
                if (cropMaskCache != null && !cropMaskCache.isRecycled()) {
                    cropMaskCache.recycle();
                    cropMaskCache = null;
                }
                displayWidth = displayHeight = 0;
                displayRect.set(0, 0, 0, 0);
                clipRect.set(0, 0, 0, 0);
                activeHandle = 0;
                break;
            case 1:
                break;
            case 2:
                break;
            case 3:
                if (cropMaskCache != null && !cropMaskCache.isRecycled()) {
                    cropMaskCache.recycle();
                    cropMaskCache = null;
                }
                displayWidth = displayHeight = 0;
                displayRect.set(0, 0, 0, 0);
                clipRect.set(0, 0, 0, 0);
                activeHandle = 0;
                break;
        }
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The paint color is reset on each draw because a later step in this method sets it to the
        // model's background color.
        backgroundPaint.setColor(Color.BLACK);
        // view的尺寸
        if (boundsRect == null || boundsRect.width() == 0) {
            boundsRect.set(0, 0, getWidth(), getHeight());
        }
        // 以view的尺寸画一个矩形
        canvas.drawRect(boundsRect, backgroundPaint);

        // Until both a model and a bitmap are set, only the black background is drawn.
        if (dataModel == null || sourceBitmap == null)
            return;
        // 显示区域尺寸的宽度为 0 或者 高度为 0
        if (displayWidth == 0 || displayHeight == 0) {
            RectF rect = dataModel.getCropRect();
            displayWidth = rect.width() * dataModel.getImageWidth();
            displayHeight = rect.height() * dataModel.getImageHeight();
            float asp = displayWidth / displayHeight;
            if (displayWidth > displayHeight) {
                displayWidth = getWidth() - sidePadding;
                displayHeight = displayWidth / asp;
                if (displayHeight > getHeight() - sidePadding - bottomPadding) {
                    displayHeight = getHeight() - sidePadding - bottomPadding;
                    displayWidth = displayHeight * asp;
                }
            } else {
                displayHeight = getHeight() - sidePadding - bottomPadding;
                displayWidth = displayHeight * asp;
                if (displayWidth > getWidth() - sidePadding) {
                    displayWidth = getWidth() - sidePadding;
                    displayHeight = displayWidth / asp;
                }
            }

            // The box is centered horizontally and centered vertically in the space above
            // bottomPadding; with the numbers above this gives cropLeft 45 and cropTop (int)
            // 408.75 = 408.
            cropLeft = (int) ((getWidth() - displayWidth) / 2);
            cropTop = (int) ((getHeight() - bottomPadding - displayHeight) / 2);
            cropRight = cropLeft + displayWidth;
            cropBottom = cropTop + displayHeight;
        }

        // Rebuilt after resetCrop zeroed them, from the box edges just computed.
        if (displayRect.width() == 0 || clipRect.width() == 0) {
            displayRect.set((int)cropLeft, (int)cropTop, (int)cropRight, (int)cropBottom);
            clipRect.set(0, 0, getWidth(), (int)cropBottom);
        }
        // 画裁剪框内部背景颜色
        backgroundPaint.setColor(dataModel.getBackgroundColor());
        // Fills the box with the model's background color so that parts not covered by the
        // transformed image show that color.
        canvas.drawRect(displayRect, backgroundPaint);

        // 画源图与矩阵变换及显示
        drawSourceImage(canvas);

        // The dial is hidden during a corner drag, which also keeps dialBottom and lockRect at
        // their last drawn values.
        if (activeHandle == 0)
            drawDial(canvas);
        drawCropHandles(canvas);

    }

    // 画旋转刻度盘及锁定按钮
    public final void drawDial(Canvas canvas) {
        // Radius is half the view width minus 20 px, so the dial circle nearly spans the view.
        canvas.save();
        float radius = getWidth() / 2f - 20;
        if (dialCache == null || dialCache.isRecycled()) {
            dialCache = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
            Canvas tempCanvas = new Canvas(dialCache);
            tempCanvas.save();
            tempCanvas.translate(getWidth() / 2f, getHeight() / 2f);
            // 180 ticks 2 degrees apart go round the whole circle. Every fifth tick, each 10
            // degrees, is a larger dot with a label; each rotate(-2) moves the next tick, which
            // starts at the bottom of the circle.
            for (int i = 0; i < 180; i++) {
                if (i % 5 == 0) {
                    tempCanvas.drawCircle(0, radius, 8, tickPaint);
                    // Labels run 0 to 180 and then wrap to negative values; for i = 95, 190
                    // becomes -170.
                    int tick = (i * 2);
                    if (tick > 180)
                        tick -= 360;
                    String text = String.valueOf(tick);
                    Rect bounds = new Rect();
                    labelPaint.getTextBounds(text, 0, text.length(), bounds);
                    tempCanvas.drawText(text, -bounds.width() / 2f, radius - bounds.height(), labelPaint);
                } else {
                    tempCanvas.drawCircle(0, radius, 4, tickPaint);
                }
                tempCanvas.rotate(-2);
            }
            tempCanvas.restore();
        }
        Matrix matrix = new Matrix();
        // Turning the cached dial by the model's rotation puts the label for the current angle at
        // the bottom, under the pointer triangle.
        matrix.postRotate(dataModel.getRotateAngle(), getWidth() / 2f, getHeight() / 2f);
        // Moves the dial circle vertically so that it crosses cropBottom at a horizontal distance
        // of sqrt(d) from the center: just inside the box's lower corners, or a quarter of the
        // view width for a narrow box.
        float d = Math.max((displayWidth - cornerHalfWidth) / 2f, getWidth() / 4f);
        d = (float) Math.pow(d, 2);
        float offset = -(float) (getHeight() / 2f - (cropBottom - Math.sqrt(getWidth() * getWidth() / 4f - d)));
        // A downward shift is capped so that there is still room below the dial for the lock icon.
        if (offset > 0)
            offset = Math.min((getHeight() - getWidth()) / 2f - 60 - unlockIcon.getHeight(), offset);
        matrix.postTranslate(0, offset);
        // The dial goes into its own layer so that the DST_OUT rectangle erases only dial pixels
        // and not the image drawn earlier.
        int layer = canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);
        canvas.drawBitmap(dialCache, matrix, maskPaint);
        maskPaint.setXfermode(maskXfermode);
        canvas.drawRect(clipRect, maskPaint);
        maskPaint.setXfermode(null);
        canvas.restoreToCount(layer);
        // After the shift, the dial's lowest point; the pointer triangle is drawn 30 to 50 px
        // below it and the lock button 80 px below it.
        dialBottom = getHeight() / 2f + radius + offset;
        Path path = new Path();
        path.moveTo(getWidth() / 2f, dialBottom + 30);
        path.lineTo(getWidth() / 2f - 15, dialBottom + 50);
        path.lineTo(getWidth() / 2f + 15, dialBottom + 50);
        path.close();
        canvas.drawPath(path, tickPaint);

        // Positioned here on each draw, so the lock hit test in handleSingleTouch uses the place
        // where the button was last shown.
        lockRect.set((int) (getWidth() / 2f - lockSize / 2f), (int) (dialBottom + 80), (int) (getWidth() / 2f + lockSize / 2f), (int) (dialBottom + 80 + lockSize));
        canvas.drawBitmap(locked ? lockIcon : unlockIcon, null, lockRect, bitmapPaint);
        canvas.restore();
    }

    /**
     * Builds the transform in source-bitmap pixels: horizontal flip, vertical flip, rotation, then
     * model scale, all about the bitmap center, and then a shift by the center offset as a
     * fraction of the bitmap size.
     */
    public final void drawSourceImage(Canvas canvas) {
        Matrix matrix = new Matrix();

        boolean flipVertical = dataModel.isFlipVertical();
        if (dataModel.isFlipHorizontal())
            matrix.postScale(-1, 1, sourceBitmap.getWidth() / 2.0f, sourceBitmap.getHeight() / 2.0f);
        if (flipVertical)
            matrix.postScale(1, -1, sourceBitmap.getWidth() / 2.0f, sourceBitmap.getHeight() / 2.0f);
        matrix.postRotate(dataModel.getRotateAngle(), sourceBitmap.getWidth() / 2.0f, sourceBitmap.getHeight() / 2.0f);

        // At rest, the transformed image is rendered into a bitmap-sized buffer and its top-left
        // crop-sized part is stretched into displayRect, which relies on the crop rectangle
        // starting at 0,0.
        if (activeHandle == 0 && !touchInside) {
            matrix.postScale(dataModel.getScale(), dataModel.getScale(), sourceBitmap.getWidth() / 2.0f, sourceBitmap.getHeight() / 2.0f);
            matrix.postTranslate((dataModel.getCenterX() - 0.5f) * sourceBitmap.getWidth(), (dataModel.getCenterY() - 0.5f) * sourceBitmap.getHeight());
            Bitmap tempBitmap = Bitmap.createBitmap(sourceBitmap.getWidth(), sourceBitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas tempCanvas = new Canvas(tempBitmap);
            tempCanvas.drawBitmap(sourceBitmap, matrix, bitmapPaint);
            // Example: a 4000×3000 bitmap and a crop of (0,0,1,0.5) keep a 4000×1500 area.
            tempBitmap = Bitmap.createBitmap(tempBitmap, 0, 0, (int) (tempBitmap.getWidth() * dataModel.getCropRect().width()), (int) (tempBitmap.getHeight() * dataModel.getCropRect().height()));
            canvas.drawBitmap(tempBitmap, null, displayRect, bitmapPaint);
        } else {
            // During touches the whole image is drawn directly, scaled so that the crop width fits
            // displayWidth and placed at the box origin. Example: 990 / 1.0 / 4000 gives 0.2475.
            previewScale = displayWidth / dataModel.getCropRect().width() / sourceBitmap.getWidth();
            matrix.postScale(dataModel.getScale(), dataModel.getScale(), sourceBitmap.getWidth() / 2.0f, sourceBitmap.getHeight() / 2.0f);
            matrix.postTranslate((dataModel.getCenterX() - 0.5f) * sourceBitmap.getWidth(), (dataModel.getCenterY() - 0.5f) * sourceBitmap.getHeight());
            matrix.postScale(previewScale, previewScale);
            matrix.postTranslate(cropLeft, cropTop);
            canvas.drawBitmap(sourceBitmap, matrix, bitmapPaint);
        }
    }

    // 画裁剪框及四个边角
    public final void drawCropHandles(Canvas canvas) {
        canvas.save();
        // At rest the cached frame is drawn; during a corner drag the live frame and grid are
        // drawn instead.
        if (activeHandle == 0) {
            if (cropMaskCache == null || cropMaskCache.isRecycled()) {
                cropMaskCache = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
                Canvas tempCanvas = new Canvas(cropMaskCache);
                tempCanvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

                Path path = new Path();
                path.moveTo(cropLeft, cropTop);
                path.lineTo(cropLeft, cropBottom);
                path.lineTo(cropRight, cropBottom);
                path.lineTo(cropRight, cropTop);
                path.close();
                framePaint.setStrokeWidth(6);
                tempCanvas.drawPath(path, framePaint);

                // Each corner image is centered on its box corner using the half sizes from
                // initView.
                tempRect.set(cropLeft - cornerHalfWidth, cropTop - cornerHalfHeight, cropLeft + cornerHalfWidth, cropTop + cornerHalfHeight);
                tempCanvas.drawBitmap(cornerBitmaps[0], null, new Rect(tempRect), null);//左上角
                tempRect.set((int) (cropRight - cornerHalfWidth), cropTop - cornerHalfHeight, (int) (cropRight + cornerHalfWidth), cropTop + cornerHalfHeight);
                tempCanvas.drawBitmap(cornerBitmaps[1], null, new Rect(tempRect), null);//右上角
                tempRect.set(cropLeft - cornerHalfWidth, (int) (cropBottom - cornerHalfHeight), cropLeft + cornerHalfWidth, (int) (cropBottom + cornerHalfHeight));
                tempCanvas.drawBitmap(cornerBitmaps[2], null, new Rect(tempRect), null);//左下角
                tempRect.set((int) (cropRight - cornerHalfWidth), (int) (cropBottom - cornerHalfHeight), (int) (cropRight + cornerHalfWidth), (int) (cropBottom + cornerHalfHeight));
                tempCanvas.drawBitmap(cornerBitmaps[3], null, new Rect(tempRect), null);//右下角
            }
            // The cache keeps the box position it was built with until resetCrop drops it.
            canvas.drawBitmap(cropMaskCache, 0, 0, null);
        } else {
            drawActiveFrame(canvas);
        }
        canvas.restore();
    }

    // 拖动边角时画新的裁剪框及三等分网格
    public final void drawActiveFrame(Canvas canvas) {
        // A thin outline marks the old box, then a thick outline and a rule-of-thirds grid mark
        // the new box between the dragged corner and the opposite fixed corner.
        Path path = new Path();
        path.moveTo(cropLeft, cropTop);
        path.lineTo(cropLeft, cropBottom);
        path.lineTo(cropRight, cropBottom);
        path.lineTo(cropRight, cropTop);
        path.close();
        framePaint.setStrokeWidth(1);
        canvas.drawPath(path, framePaint);

        path = new Path();
        Path dotPath = new Path();
        // For each corner the opposite corner stays fixed, and the new box spans from it to
        // touchX/Y.
        if (activeHandle == 1) {
            path.moveTo(touchX, touchY);
            path.lineTo(touchX, cropBottom);
            path.lineTo(cropRight, cropBottom);
            path.lineTo(cropRight, touchY);
            path.close();

            dotPath.moveTo(touchX + (cropRight - touchX) / 3f, touchY);
            dotPath.lineTo(touchX + (cropRight - touchX) / 3f, cropBottom);
            dotPath.moveTo(touchX + (cropRight - touchX) / 3f * 2, touchY);
            dotPath.lineTo(touchX + (cropRight - touchX) / 3f * 2, cropBottom);
            dotPath.moveTo(touchX, touchY + (cropBottom - touchY) / 3f);
            dotPath.lineTo(cropRight, touchY + (cropBottom - touchY) / 3f);
            dotPath.moveTo(touchX, touchY + (cropBottom - touchY) / 3f * 2);
            dotPath.lineTo(cropRight, touchY + (cropBottom - touchY) / 3f * 2);

            // The new box size is stored here, so ACTION_UP depends on at least one draw having
            // run during the drag.
            dragDeltaX = cropRight - touchX;
            dragDeltaY = cropBottom - touchY;
        } else if (activeHandle == 2) {
            path.moveTo(cropLeft, touchY);
            path.lineTo(cropLeft, cropBottom);
            path.lineTo(touchX, cropBottom);
            path.lineTo(touchX, touchY);
            path.close();

            dotPath.moveTo(cropLeft + (touchX - cropLeft) / 3f, touchY);
            dotPath.lineTo(cropLeft + (touchX - cropLeft) / 3f, cropBottom);
            dotPath.moveTo(cropLeft + (touchX - cropLeft) / 3f * 2, touchY);
            dotPath.lineTo(cropLeft + (touchX - cropLeft) / 3f * 2, cropBottom);
            dotPath.moveTo(cropLeft, touchY + (cropBottom - touchY) / 3f);
            dotPath.lineTo(touchX, touchY + (cropBottom - touchY) / 3f);
            dotPath.moveTo(cropLeft, touchY + (cropBottom - touchY) / 3f * 2);
            dotPath.lineTo(touchX, touchY + (cropBottom - touchY) / 3f * 2);

            dragDeltaX = touchX - cropLeft;
            dragDeltaY = cropBottom - touchY;
        } else if (activeHandle == 3) {
            path.moveTo(touchX, cropTop);
            path.lineTo(touchX, touchY);
            path.lineTo(cropRight, touchY);
            path.lineTo(cropRight, cropTop);
            path.close();

            dotPath.moveTo(touchX + (cropRight - touchX) / 3f, cropTop);
            dotPath.lineTo(touchX + (cropRight - touchX) / 3f, touchY);
            dotPath.moveTo(touchX + (cropRight - touchX) / 3f * 2, cropTop);
            dotPath.lineTo(touchX + (cropRight - touchX) / 3f * 2, touchY);
            dotPath.moveTo(touchX, cropTop + (touchY - cropTop) / 3f);
            dotPath.lineTo(cropRight, cropTop + (touchY - cropTop) / 3f);
            dotPath.moveTo(touchX, cropTop + (touchY - cropTop) / 3f * 2);
            dotPath.lineTo(cropRight, cropTop + (touchY - cropTop) / 3f * 2);

            dragDeltaX = cropRight - touchX;
            dragDeltaY = touchY - cropTop;
        } else if (activeHandle == 4) {
            path.moveTo(cropLeft, cropTop);
            path.lineTo(cropLeft, touchY);
            path.lineTo(touchX, touchY);
            path.lineTo(touchX, cropTop);
            path.close();

            dotPath.moveTo(cropLeft + (touchX - cropLeft) / 3f, cropTop);
            dotPath.lineTo(cropLeft + (touchX - cropLeft) / 3f, touchY);
            dotPath.moveTo(cropLeft + (touchX - cropLeft) / 3f * 2, cropTop);
            dotPath.lineTo(cropLeft + (touchX - cropLeft) / 3f * 2, touchY);
            dotPath.moveTo(cropLeft, cropTop + (touchY - cropTop) / 3f);
            dotPath.lineTo(touchX, cropTop + (touchY - cropTop) / 3f);
            dotPath.moveTo(cropLeft, cropTop + (touchY - cropTop) / 3f * 2);
            dotPath.lineTo(touchX, cropTop + (touchY - cropTop) / 3f * 2);

            dragDeltaX = touchX - cropLeft;
            dragDeltaY = touchY - cropTop;
        }
        // The stroke width is reset for each outline because framePaint is shared with the cached
        // frame and the old-box outline.
        framePaint.setStrokeWidth(6);
        canvas.drawPath(path, framePaint);
        // 三等分网格线
        framePaint.setStrokeWidth(3);
        canvas.drawPath(dotPath, framePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Events with three or more pointers are not handled. A second finger's POINTER_UP still
        // counts two pointers, so it reaches handleMultiTouch.
        int point = event.getPointerCount();
        if (point == 2)
            return handleMultiTouch(event);
        else if (point == 1)
            return handleSingleTouch(event);
        return false;
    }

    // 恢复最初的状态
    public void restoreState() {
        // Writes the snapshot from setBitmap back into the model; only the model changes here, and
        // the view is not invalidated.
        dataModel.setCenterX(savedCenterX);
        dataModel.setCenterY(savedCenterY);
        dataModel.setRotateAngle(savedRotation);
        dataModel.setScale(savedScale);
        dataModel.setCropRect(savedRect);
        dataModel.setFlipVertical(savedFlipVertical);
        dataModel.setFlipHorizontal(savedFlipHorizontal);
        dataModel.setBackgroundColor(savedColor);
    }

    // 设置原始的 bitmap
    public void setBitmap(Bitmap bitmap) {
        // Reads the model, so setDataModel must have been called before this. The snapshot taken
        // here becomes the baseline for hasChanged and restoreState.
        sourceBitmap = bitmap;
        savedCenterX = dataModel.getCenterX();
        savedCenterY = dataModel.getCenterY();
        savedRotation = dataModel.getRotateAngle();
        savedScale = dataModel.getScale();
        savedFlipVertical = dataModel.isFlipVertical();
        savedFlipHorizontal = dataModel.isFlipHorizontal();
        savedRect = new RectF(dataModel.getCropRect());
        savedColor = dataModel.getBackgroundColor();
        // A new picture always starts unlocked, and resetCrop(0) forces a fresh layout for it.
        locked = false;
        resetCrop(0);
        invalidate();
    }
}
