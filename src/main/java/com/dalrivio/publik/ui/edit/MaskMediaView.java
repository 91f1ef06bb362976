/*
 * Draws an adjustable mask outline over a rotated media area and turns touch gestures into
 * normalized mask parameters for a listener. setMask or the bounds constructor loads the state.
 * onDraw then rotates the canvas by rotationOffset around center, rebuilds maskRect from the radii
 * and scale, and draws the shape and handle bitmaps, recording each handle's rect. onTouchEvent
 * maps touches into that same rotated frame to hit-test the rects from the last draw, then
 * resizes, rounds corners, scales, rotates or moves the centre. notifyListener turns the state
 * back into a -1..1 centre, angle, scale, corner and size ratios, and runs after touch moves and
 * on draws flagged by needsUpdate.
 */
package com.dalrivio.publik.ui.edit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;

import com.alvaza.models.MaskObject;
import com.dalrivio.publik.R;

/**
 * 添加蒙版后，通过手势调整
 */
public class MaskMediaView extends View {
    public String tag = "MaskMediaView";
    public final int handleRadius = 28;
    /**
     * Selects which outline drawShape draws and which handles it enables; modeNone makes onDraw
     * report neutral values instead of drawing.
     */
    public int mode = 0;
    public final int modeNone = 0;
    public final int modeHorizontal = 1;
    public final int modeVertical = 2;
    public final int modeCircle = 3;
    public final int modeRoundRect = 4;
    public final int modeStar = 5;
    public final int modeLove = 6;
    public final int modeSeven = 7;
    public final int modeEight = 8;
    public final int modeNine = 9;
    public final int modeTen = 10;
    /**
     * Same upper limit as the clamp applied to scale while dragging the rotate handle.
     */
    public final float maxZoom = 5.0f;
    public final float minZoom = 0.0f;
    public Context context;
    public int screenWidth;
    public int screenHeight;


    public RectF bounds; //蒙版的实际区域
    /**
     * 当 bounds 不在 (0,0)时，不能使用全一个矩阵进行旋转；
     * 所以将所有点转为相对 (0,0)点的偏移量；
     * 使用旋转绘制的矩阵者，所有的几何参数都基于偏移量
     */
    public float originX, originY;

    public OnMaskChangeListener listener;

    public Bitmap cornerBitmap;        //角落
    public Bitmap heightBitmap;        //高
    public Bitmap widthBitmap;         //宽
    public Bitmap rotateBitmap;        //旋转和缩放按钮
    public RectF maskRect = new RectF();
    public float halfSize = 0f;
    public float radiusX = 0, radiusY = 0, cornerRadiusPx=0;
    public float cornerRatio;
    public RectF centerHandleRect = new RectF();
    public PointF center = new PointF(0, 0);          //中心原点（缩放旋转点）的期望位置，
    public PointF normalizedCenter = new PointF(0, 0);     //中心原点，-1~1 范围内
    /**
     * widthRatio and heightRatio are the mask size as a fraction of bounds; scale multiplies both
     * radii when onDraw builds maskRect.
     */
    public float widthRatio=1, heightRatio=1, scale=1;
    public float rotation;                //角度, 不变，实际参与矩阵变换的量是  offset
    public float rotationOffset;          //相对有效区域原始角度旋转角度，用于绘制
    /**
     * Equals rotation minus rotationOffset, the mask's own turn relative to the media; setMask
     * inverts this relation when loading a mask.
     */
    public float angle;

    public Paint linePaint = new Paint();
    public Paint redPaint = new Paint();

    /**
     * Diagonal shift of the corner handle; drawHandles keeps it between -min(radiusX, radiusY) and
     * 0, and its size sets the corner radius.
     */
    public float slideOffset = 0;
    public boolean showCorner = false, showTop = false, showRight = false, showRotate = true, showLines = false;
    /**
     * Set once per gesture on ACTION_DOWN by hit-testing the handle rects; ACTION_MOVE checks them
     * in order corner, top, right, rotate.
     */
    public boolean touchCorner = false, touchTop = false, touchRight = false, touchRotate = false;
    /**
     * Written by drawHandles in the rotated drawing frame, so a touch must be rotated by
     * -rotationOffset before contains() is meaningful.
     */
    public RectF cornerRect = new RectF(), topRect = new RectF(),rightRect = new RectF(), rotateRect = new RectF();
    /**
     * Scratch matrix shared by the mapping helpers, onDraw and onTouchEvent; each user resets it
     * first, so none can rely on its previous contents.
     */
    public Matrix matrix = new Matrix();//矩阵

    public float[] touchPoints;
    public float[] mappedTouch;
    /**
     * When true, the next onDraw calls notifyListener once and clears it, so the listener hears
     * state loaded without a touch.
     */
    public boolean needsUpdate = false;
    public boolean dragging = false;
    public float downX = 0, downY = 0, deltaX = 0, deltaY = 0;
    /**
     * Snapshot taken on ACTION_DOWN; moves are applied as start value plus the delta since the
     * finger went down, not cumulatively per event.
     */
    public float startSlide = 0, startRotation = 0, startScale = 1.0f, startDistance = 0, startRadiusY,startRadiusX;
    public PointF startCenter = new PointF(0, 0), tempCenter = new PointF(0, 0);

    public MaskMediaView(Context context, float rotation, RectF bounds) {
        this(context, null);
        // Forces the first draw to report the initial state to the listener.
        this.needsUpdate = true;
        this.rotation = rotation;
        this.rotationOffset = rotation;
        // Copied so later changes to the caller's rect do not move the mask area.
        this.bounds = new RectF(bounds);
        this.originX = bounds.left;
        this.originY = bounds.top;
        this.center.x = bounds.centerX();
        this.center.y = bounds.centerY();
        resetRadius();
    }

    public MaskMediaView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MaskMediaView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public final void init(Context context, AttributeSet attrs) {
        this.context=context;
        // Screen dimensions only serve as line lengths, long enough that horizontal and vertical
        // mask lines cover the view at any rotation.
        DisplayMetrics dm = getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;

        linePaint.setAntiAlias(true);
        linePaint.setColor(Color.YELLOW);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(4);
        redPaint.setAntiAlias(true);
        redPaint.setColor(Color.RED);
        redPaint.setStyle(Paint.Style.STROKE);
        redPaint.setStrokeWidth(4);


        // The handle bitmaps' pixel widths size every handle rect, the startDistance offset and
        // the scale measurement in onTouchEvent.
        cornerBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.vepub_thumb_corner);
        heightBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.vepub_thumb_height);
        widthBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.vepub_thumb_width);
        rotateBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.vepub_thumb_rotate);
        starBitmap = drawableToBitmap(this.context, R.drawable.vepub_ic_star);
        loveBitmap = drawableToBitmap(this.context, R.drawable.vepub_ic_love);

    }

    public Bitmap starBitmap;
    public Bitmap loveBitmap;

    /**
     * Inverse of the normalization in notifyListener, then rotated by rotation about the bounds
     * centre. Example: bounds from x 0 to 1000, normalized x 0.5 gives (0.5+1)*1000/2 = 750 before
     * rotation.
     */
    public final void updateCenter(MaskObject mask) {
        float tempX = mask.getCenter().x;
        float tempY = mask.getCenter().y;
        center.x = (tempX + 1) * bounds.width() / 2 + bounds.left;
        center.y = (tempY + 1) * bounds.height() / 2 + bounds.top;
        //旋转整个画面，求可操作区域相对水平轴的弧度
        matrix.reset();
        matrix.setRotate(rotation, bounds.centerX(), bounds.centerY());
        float[] src = {center.x, center.y};
        float[] dst = new float[2];
        matrix.mapPoints(dst, src);
        center.x = dst[0];
        center.y = dst[1];
    }

    //初始中心点不在视区中心时，使用 bound 的几何中心为原点；加入旋转矩阵中的坐标均使用相对 bounds 原点的偏移量
    public final void moveCenterTo(MotionEvent e, float x, float y) {
        //旋转整个画面，求可操作区域相对水平轴的弧度
        matrix.reset();
        matrix.setRotate(-rotation, this.bounds.centerX(), this.bounds.centerY());
        float[] src = {x, y};
        float[] dst = new float[2];
        matrix.mapPoints(dst, src);

        //放置触摸原点到可操作区域内
        int validX = (int) Math.max(0, Math.min((this.bounds.right - this.bounds.left)-1, dst[0]-originX));
        int validY = (int) Math.max(0, Math.min((this.bounds.bottom - this.bounds.top)-1, dst[1]-originY));
        int realX = (int) (validX + originX);
        int realY = (int) (validY + originY);

        //执行平移变换
        src[0] = realX;
        src[1] = realY;
        matrix.reset();
        matrix.setRotate(this.rotation, this.bounds.centerX(), this.bounds.centerY());
        matrix.mapPoints(dst, src);
        center.x = dst[0];
        center.y = dst[1];
    }

    public final void resetFlags() {
        showCorner = false;
        showTop = false;
        showRight = false;
        showLines = false;
    }

    /**
     * Nothing is computed when no listener is set, so normalizedCenter, angle and the ratios only
     * refresh while one is attached.
     */
    public final void notifyListener() {
        if (listener != null) {
            matrix.reset();
            matrix.setRotate(-rotation, bounds.centerX(), bounds.centerY());
            float[] src = {center.x, center.y};
            float[] dst = new float[2];
            matrix.mapPoints(dst, src);
            // Maps the unrotated centre from bounds to -1..1. Example: bounds left 0, width 1000,
            // x 750 gives 750*2/1000 - 1 = 0.5; values past the edges are clamped to ±1.
            normalizedCenter.x = (dst[0] - bounds.left) * 2 / (bounds.right - bounds.left) - 1;
            normalizedCenter.y = (dst[1] - bounds.top) * 2 / (bounds.bottom - bounds.top) - 1;
            if (normalizedCenter.x > 1) {
                normalizedCenter.x = 1F;
            }
            if (normalizedCenter.x < -1) {
                normalizedCenter.x = -1F;
            }
            if (normalizedCenter.y > 1) {
                normalizedCenter.y = 1F;
            }
            if (normalizedCenter.y < -1) {
                normalizedCenter.y = -1F;
            }
            // Corner radius as a fraction of the smaller scaled radius, capped at 1; setMask
            // multiplies it back out to pixels.
            cornerRatio=(cornerRadiusPx*1.0f)/(Math.min(radiusX,radiusY)*scale);
            if(cornerRatio>1){
                cornerRatio=1;
            }
            //角度必须取反
            angle = -rotationOffset+rotation;
            // Both differences are negative, so the ratio is positive; maskRect already includes
            // scale. Example: bounds 1000 wide and maskRect 500 wide gives 0.5.
            widthRatio = (maskRect.left-maskRect.right)*1.0f/(bounds.left - bounds.right);
            heightRatio = (maskRect.bottom-maskRect.top)*1.0f/(bounds.bottom - bounds.top);
            // Vertical mode only has a height band, so width follows height.
            if(mode==modeVertical){
                widthRatio=heightRatio;
            }

            //星和爱心单独比
            if(mode==modeStar||mode==modeLove){
                // Star and heart are reported with equal ratios, using the larger of the two, so
                // the shape stays unstretched.
                if( heightRatio<widthRatio){
                    heightRatio=widthRatio;
                }else{
                    widthRatio=heightRatio;
                }

            }
            listener.onMaskChanged(normalizedCenter, angle, scale, cornerRatio, widthRatio, heightRatio);
        }
    }

    /**
     * Sets both radii to half of the shorter bounds side, so the default mask is a square or
     * circle that fits inside bounds; it does nothing while bounds is null.
     */
    public final void resetRadius() {
        if (bounds != null) {
            if (bounds.right - bounds.left > bounds.bottom - bounds.top) {
                halfSize = (bounds.bottom - bounds.top) / 2;
            } else {
                halfSize = (bounds.right - bounds.left) / 2;
            }
            radiusX = radiusY = halfSize;
        }
    }

    public final double distance(float l1x, float l1y, float l2x, float l2y) {
        return Math.sqrt((l1x - l2x) * (l1x - l2x) + (l1y - l2y) * (l1y - l2y));
    }

    public static double toDegrees(double rad) {
        return rad * 180.0 / Math.PI;
    }

    /**
     * A null mask resets to a centred default; otherwise the stored centre, angle, size and corner
     * ratio are converted to pixels in the new bounds.
     */
    public void setMask(float rotation, RectF bounds, MaskObject mask) {
        this.needsUpdate = true;
        this.bounds = new RectF(bounds);
        this.originX = bounds.left;
        this.originY = bounds.top;
        if (mask != null) {
            this.angle = mask.getAngle();
            this.rotation = rotation;
            this.rotationOffset = rotation - this.angle;
            // updateCenter places the stored centre, then moveCenterTo clamps it into the rotated
            // bounds.
            updateCenter(mask);
            moveCenterTo(null, center.x, center.y);
            this.scale=mask.getDisf();
            this.widthRatio=mask.getSize().getWidth();
            this.heightRatio=mask.getSize().getHeight();
            // Radii come straight from the size ratios, e.g. bounds 1000 wide with widthRatio 0.5
            // gives radiusX 250.
            this.radiusX = bounds.width()*widthRatio / 2f ;
            this.radiusY = bounds.height()*heightRatio / 2f ;
            this.cornerRatio=mask.getCornerRadius();
            // The stored scale only converts the corner ratio to pixels; it is reset to 1
            // afterwards because the size ratios already carry the mask's size.
            this.cornerRadiusPx=cornerRatio* (Math.min(this.radiusX,this.radiusY) *scale );
            this.scale=1;
            //矫正比例
            if(this.mode==modeLove||this.mode==modeStar){
                this.radiusY = this.radiusX ;
            }
        } else {
            this.rotation = rotation;
            this.rotationOffset = rotation;
            this.center.x = bounds.centerX();
            this.center.y = bounds.centerY();
            resetRadius();
        }
        invalidate();
    }

    /**
     * Choosing the current mode again is ignored; a change discards scale and size and falls back
     * to the default radius.
     */
    public void setMode(int mode) {
        if (this.mode != mode) {
            this.needsUpdate = true;
            this.mode = mode;
            this.scale = 1.0f;
            resetRadius();
            invalidate();
        }
    }

    public void setTouchListener(OnMaskChangeListener listener) {
        this.listener = listener;
    }


    /**
     * Runs inside the rotated canvas, so all coordinates are in the mask's unrotated frame around
     * center. It also sets the show* flags that drawHandles reads right after in the same draw.
     */
    public final void drawShape(Canvas canvas) {
        if (mode == modeHorizontal) {
            resetFlags();
            showLines = true;
            // The horizontal line stops 28 pixels either side of the centre, the same radius as
            // the centre circle drawn in onDraw.
            canvas.drawLine(-screenHeight, this.center.y, this.center.x - 28, this.center.y, linePaint);
            canvas.drawLine(this.center.x + 28, this.center.y, screenHeight, this.center.y, linePaint);
        }
        if (mode == modeVertical) {
            resetFlags();
            showLines = true;
            canvas.drawLine(-screenHeight, this.maskRect.top, screenHeight, this.maskRect.top, linePaint);
            canvas.drawLine(-screenHeight, this.maskRect.bottom, screenHeight, this.maskRect.bottom, linePaint);
        }
        if (mode == modeCircle) {
            showCorner = false;
            showTop = true;
            showRight = true;
            showLines = false;

            // A full-sweep arc over maskRect gives an ellipse, which is a circle only when both
            // scaled radii match.
            canvas.drawArc(maskRect, 0, 360, false, linePaint);
        }
        if (mode == modeRoundRect) {
            showCorner = true;
            showTop = true;
            showRight = true;
            showLines = true;

            canvas.drawRoundRect(maskRect, cornerRadiusPx, cornerRadiusPx, linePaint);
        }
        if (mode == modeStar) {
            resetFlags();
            if (starBitmap != null && !starBitmap.isRecycled()) {
                canvas.drawBitmap(starBitmap, null, maskRect, linePaint);
            }
        }
        if (mode == modeLove) {
            resetFlags();
            if (starBitmap != null && !starBitmap.isRecycled()) {
                canvas.drawBitmap(loveBitmap, null, maskRect, linePaint);
            }
        }
        // Modes seven to ten only clear the handle flags and draw no outline.
        if (mode == modeSeven) {
            resetFlags();

        }
        if (mode == modeEight) {
            resetFlags();

        }
        if (mode == modeNine) {
            resetFlags();

        }
        if (mode == modeTen) {
            resetFlags();

        }
    }

    public final void drawHandles(Canvas canvas) {

        if (showCorner) {
            // The comparison reduces to slideOffset > 0, so the corner handle never slides outward
            // past its rest position; the next check keeps it from sliding in further than the
            // smaller radius.
            if (maskRect.left - cornerBitmap.getWidth() * 1.5 + slideOffset > maskRect.left - cornerBitmap.getWidth() * 1.5) {
                slideOffset = 0;
            }
            if (Math.abs(slideOffset) >= Math.min(radiusX, radiusY)) {
                slideOffset = -Math.min(radiusX, radiusY);
            }
            // Resting position is one handle width up and left of the mask's top-left corner,
            // moved diagonally by slideOffset.
            cornerRect.set((float) ((float) (maskRect.left - cornerBitmap.getWidth() * 1.5 + slideOffset)),
                    (float) ((float) (maskRect.top - cornerBitmap.getHeight() * 1.5 + slideOffset)),
                    (float) (maskRect.left - cornerBitmap.getWidth() * 0.5 + slideOffset),
                    (float) (maskRect.top - cornerBitmap.getHeight() * 0.5 + slideOffset));

            canvas.drawBitmap(cornerBitmap, null, cornerRect, null);
        }
        if (showTop) {
            // Height handle sits centred above the top edge and width handle centred right of the
            // right edge, each one bitmap width away.
            topRect.set((float) ((float) (maskRect.centerX() - heightBitmap.getWidth() * 0.5)),
                    (float) ((float) (maskRect.top - heightBitmap.getWidth() * 1.5)),
                    (float) (maskRect.centerX() + heightBitmap.getWidth() * 0.5),
                    (float) (maskRect.top - heightBitmap.getWidth() * 0.5));

            canvas.drawBitmap(heightBitmap, null, topRect, null);
        }
        if (showRight) {
            rightRect.set((float) ((float) (maskRect.right + widthBitmap.getWidth() * 0.5)),
                    (float) (maskRect.centerY() - widthBitmap.getWidth() * 0.5),
                    (float) (maskRect.right + widthBitmap.getWidth() * 1.5),
                    (float) (maskRect.centerY() + widthBitmap.getWidth() * 0.5));

            canvas.drawBitmap(widthBitmap, null, rightRect, null);
        }
        if (showRotate) {
            // A horizontal mask has no bottom edge, so its rotate handle is placed 2.5 to 3.5
            // bitmap widths below the centre.
            if (mode == modeHorizontal) {
                //旋转按钮放在中心点下方
                rotateRect.set((float) ((float) (center.x - rotateBitmap.getWidth() * 0.5)),
                        (float) ((float) (center.y + rotateBitmap.getWidth() * 2.5)),
                        (float) (center.x + rotateBitmap.getWidth() * 0.5),
                        (float) (center.y + rotateBitmap.getWidth() * 3.5));
            } else {
                rotateRect.set((float) ((float) (maskRect.centerX() - rotateBitmap.getWidth() * 0.5)),
                        (float) ((float) (maskRect.bottom + rotateBitmap.getWidth() * 0.5)),
                        (float) (maskRect.centerX() + rotateBitmap.getWidth() * 0.5),
                        (float) (maskRect.bottom + rotateBitmap.getWidth() * 1.5));
            }
            canvas.drawBitmap(rotateBitmap, null, rotateRect, null);
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (this.mode != this.modeNone) {
            this.matrix.reset();
            // The canvas turns by rotationOffset about the current centre, so maskRect can stay
            // axis-aligned while the outline appears rotated.
            this.matrix.postRotate(rotationOffset, center.x, center.y);
            canvas.save();
            canvas.setMatrix(this.matrix);
            centerHandleRect.set(center.x - 28, center.y - 28, center.x + 28, center.y + 28);
            // A negative scaled radius from a handle drag would invert the rect; the checks below
            // collapse that side onto the centre instead.
            maskRect.set(center.x - radiusX*scale, center.y - radiusY*scale, center.x + radiusX*scale, center.y + radiusY*scale);
            if (maskRect.right <= maskRect.left) {
                maskRect.right = maskRect.left = center.x;
            }
            if (maskRect.bottom <= maskRect.top) {
                maskRect.bottom = maskRect.top = center.y;
            }
            //中心原点
            canvas.drawArc(centerHandleRect, 0, 360, false, linePaint);
            drawShape(canvas);
            drawHandles(canvas);
            canvas.restore();
        } else {
            // With no mask the neutral values are sent on every draw, not only once, while a
            // listener is set.
            needsUpdate = false;
            resetFlags();
            normalizedCenter .x=0;
            normalizedCenter .y=0;
            angle = 0;
            scale = 1f;
            cornerRatio=0;
            widthRatio=1;
            heightRatio=1;
            if (listener != null) {
                listener.onMaskChanged(normalizedCenter, 0, 1, 0, 1,1);
            }
        }
        // Runs after drawing so notifyListener sees the maskRect just built.
        if (needsUpdate) {
            notifyListener();
            needsUpdate = false;
        }
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 多点操作
        if (event.getPointerCount() == 2) {
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_POINTER_DOWN:
                    dragging = false;
                    break;
            }
        } else {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    dragging = true;
                    startRadiusY=radiusY;
                    startRadiusX =radiusX;
                    startSlide = slideOffset;
                    startCenter.x = center.x;
                    startCenter.y = center.y;
                    startRotation = rotationOffset;
                    startScale = scale;
                    deltaX = 0;
                    deltaY = 0;
                    downX = event.getX();
                    downY = event.getY();
                    // Distance from the touch to a point 1.5 rotate-bitmap widths right of and
                    // below the mask centre, in screen coordinates; dragging the rotate handle
                    // divides by it to get a scale factor.
                    startDistance = (float) Math.sqrt((downX - maskRect.centerX() - rotateBitmap.getWidth() * 1.5) * (downX - maskRect.centerX() - rotateBitmap.getWidth() * 1.5) + (event.getY() - maskRect.centerY() - rotateBitmap.getWidth() * 1.5) * (downY - maskRect.centerY() - rotateBitmap.getWidth() * 1.5));
                    this.matrix.reset();
                    // Undo the drawing rotation so the touch lands in the same frame as the handle
                    // rects set during the last draw.
                    this.matrix.postRotate(-rotationOffset, center.x, center.y);
                    touchPoints = new float[]{downX, downY};
                    mappedTouch = new float[2];
                    this.matrix.mapPoints(mappedTouch, touchPoints);
                    touchCorner = this.cornerRect.contains(mappedTouch[0], mappedTouch[1]);
                    touchTop = this.topRect.contains(mappedTouch[0], mappedTouch[1]);
                    touchRight = this.rightRect.contains(mappedTouch[0], mappedTouch[1]);
                    touchRotate = this.rotateRect.contains(mappedTouch[0], mappedTouch[1]);
                    // Returning true keeps the MOVE events of this gesture coming to this view.
                    return true;
                }
                case MotionEvent.ACTION_MOVE: {
                    this.matrix.reset();
                    this.matrix.postRotate(-rotationOffset, center.x, center.y);
                    float[] currentPoints = new float[]{event.getX(), event.getY()};
                    float[] mappedCurrent = new float[2];
                    this.matrix.mapPoints(mappedCurrent, currentPoints);

                    // Deltas are measured in the rotated mask frame, so dragging a side handle
                    // follows the mask's own axes.
                    deltaX = mappedCurrent[0] - mappedTouch[0];
                    deltaY = mappedCurrent[1] - mappedTouch[1];

                    if (dragging) {
                        if (touchCorner&&mode!=modeLove&&mode!=modeStar) {
                            // Horizontal drag moves the corner handle; the offset is clamped to
                            // ±min(radiusX, radiusY).
                            slideOffset = startSlide + deltaX;
                            if (Math.abs(slideOffset) >= Math.min(radiusX, radiusY)) {
                                if (deltaX > 0) {
                                    slideOffset = Math.min(radiusX, radiusY);
                                } else {
                                    slideOffset = -Math.min(radiusX, radiusY);
                                }
                            }
                            // This difference equals minus the slideOffset used in the last draw,
                            // so the radius is set only while the handle is pulled inward:
                            // cornerRadiusPx = |slideOffset|·√2, e.g. an offset of -20 gives about
                            // 28.3 pixels.
                            if (maskRect.left - cornerRect.left - cornerBitmap.getWidth() * 1.5 >= 0) {
                                cornerRadiusPx = (float) (Math.sqrt((maskRect.left - cornerRect.left - cornerBitmap.getWidth() * 1.5) * (maskRect.left - cornerRect.left - cornerBitmap.getWidth() * 1.5) + (maskRect.top - cornerRect.top - cornerBitmap.getHeight() * 1.5) * (maskRect.top - cornerRect.top - cornerBitmap.getHeight() * 1.5)));
                            }
                        } else if (touchTop&&mode!=modeLove&&mode!=modeStar) {
                            // Dragging the top handle upward gives a negative deltaY and so a
                            // taller mask; the right handle grows the width with rightward drags.
                            radiusY = startRadiusY - deltaY;
                        } else if (touchRight&&mode!=modeLove&&mode!=modeStar) {
                            radiusX =  startRadiusX + deltaX;
                        } else if (touchRotate) {
                            if (mode != modeHorizontal && deltaY != 0 && deltaX != 0) {//用比例缩放
                                int gap = (int) (bounds.right - bounds.left) / 2;
                                int gap2 = (int) (bounds.bottom - bounds.top) / 2;
                                Math.sqrt((float) (gap * gap + gap2 * gap2));
                                float l2 = (float) Math.sqrt((event.getX() - maskRect.centerX() - rotateBitmap.getWidth() * 1.5) * (event.getX() - maskRect.centerX() - rotateBitmap.getWidth() * 1.5) + (event.getY() - maskRect.centerY() - rotateBitmap.getWidth() * 1.5) * (event.getY() - maskRect.centerY() - rotateBitmap.getWidth() * 1.5));
                                // Scale follows the ratio of the current to the initial distance
                                // from the same offset point, e.g. 150 over 100 multiplies
                                // startScale by 1.5, then is clamped to 0..5.
                                scale = startScale* (l2*1.0f/ startDistance);
                                if (scale <=0) {
                                    scale = 0;
                                } else if (scale >= 5) {
                                    scale = 5;
                                }
                            }
                            // Law of cosines on the triangle mask centre, down point, current
                            // point: r and k are the sides from the centre, d the side opposite
                            // the angle. Example: r = k = d = 100 gives cosine 0.5, i.e. 60
                            // degrees.
                            double r = distance(maskRect.centerX(), maskRect.centerY(), downX, downY);
                            double d = distance(event.getX(), event.getY(), downX, downY);
                            double k = distance(maskRect.centerX(), maskRect.centerY(), event.getX(), event.getY());
                            double calculateAngle = (r * r + k * k - d * d) / (2 * r * k);
                            // Rounding can push the cosine just outside -1~1, where acos gives NaN.
                            if (calculateAngle > 1) {
                                calculateAngle = 1;
                            } else if (calculateAngle < -1) {
                                calculateAngle = -1;
                            }
                            float angle = (float) toDegrees(Math.acos(calculateAngle));
                            //求得旋转的角度
                            PointF v1 = new PointF(downX - maskRect.centerX(), downY - maskRect.centerY());
                            PointF v2 = new PointF(event.getX() - maskRect.centerX(), event.getY() - maskRect.centerY());
                            // acos only gives 0..180 degrees; the sign of the cross product of the
                            // two centre-to-touch vectors supplies the turn direction.
                            if (v1.x * v2.y - v1.y * v2.x < 0) {//如果小于0代表逆时针旋转
                                angle = -angle;
                            }
                            float q = angle;
                            // Added to the rotation at touch-down; Java's remainder keeps the
                            // sign, so the result stays within -360..360.
                            rotationOffset = (startRotation + q) % 360;
                        } else {
                            // Moving uses raw screen deltas from the centre at touch-down, and
                            // moveCenterTo keeps the result inside the rotated bounds.
                            moveCenterTo(event, startCenter.x + event.getX() - downX, startCenter.y + event.getY() - downY);
                        }
                        invalidate();
                    }
                    //移动时实时通知角度等改变
                    notifyListener();
                    break;
                }
            }
        }
        return super.onTouchEvent(event);
    }

    public interface OnMaskChangeListener {
        void onMaskChanged(PointF normalizedCenter, float angle, float scale, float cornerRadiusRatio, float widthRatio, float heightRatio);
    }

    //Drawable转Bitmap
    public static Bitmap drawableToBitmap(Context context, int resource) {
        Drawable drawable = AppCompatResources.getDrawable(context, resource);

        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();

        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);

        return bitmap;
    }
}
