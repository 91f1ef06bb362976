/*
 * Draws picture stickers over an edit container and lets the user select, drag, scale, rotate and
 * delete them by touch. Stickers are kept in the stickers list. onDraw derives viewScale from the
 * view width, containerBounds and the container width, then draws each sticker through its matrix,
 * with the selected one drawn last. drawSticker also records the delete and controller handle
 * rectangles, which detectTouchArea hit-tests on the next ACTION_DOWN. onTouch classifies the
 * gesture on down, moves or scales and rotates focusSticker on move, and handles taps on up.
 * setDataModel must run before the first draw, because onDraw reads containerBounds and container.
 */
package com.dalrivio.lite.demo.editpicture.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.dalrivio.lite.R;

import java.util.ArrayList;

import unnamed.EditDataModel;
import unnamed.PictureSticker;

/**
 * Registers itself as its own touch listener in initView; onTouch returns true, so it receives the
 * whole gesture.
 */
public class StickerView extends View implements View.OnTouchListener {

    /**
     * List order is draw order, and findStickerAt searches from the end, so later stickers win hit
     * tests; addSticker caps the list at 9 entries.
     */
    public ArrayList<PictureSticker> stickers = new ArrayList<>();

    /**
     * 贴纸绘制画笔
     */
    public Paint paint;
    /**
     * 删除按钮
     */
    public Bitmap deleteBitmap = null;
    /**
     * 删除按钮位置
     */
    public RectF deleteRect = new RectF();
    /**
     * 缩放按钮
     */
    public Bitmap controllerBitmap = null;
    /**
     * 缩放按钮位置
     */
    public RectF controllerRect = new RectF();
    /**
     * 贴纸显示的容器尺寸
     */
    public RectF containerBounds;
    /**
     * 上下文
     */
    public Context context;

    /**
     * 编辑贴纸
     */
    public PictureSticker focusSticker;

    /**
     * 编辑数据模型
     */
    public EditDataModel container;
    /**
     * 是否发生改变
     */
    public boolean hasChanged = false;

    public ArrayList<PictureSticker> getStickerList() {
        return stickers;
    }

    //缩放
    public float viewScale = 1;

    /**
     * 手指按下位置
     */
    public float downX, downY;
    
    /**
     * Gesture flags are cleared by detectTouchArea on every down; it sets at most one of the
     * three, checking delete first, then controller, then body.
     */
    public  boolean touchInBody= false;
    public boolean touchOnDelete=false;
    public  boolean touchOnController= false;
    public boolean hasMoved = false;

    /* 贴纸初始角度 */
    public float initialRotation = 0;
    /**
     * 是否对角度进行了吸附
     */
    public boolean rotateSnapped = false;
    /**
     * 初始化大小
     */
    public float initialScale;

    /**
     * 记录最后点击的位置
     */
    public PointF lastTouch = new PointF(0, 0);
    /**
     * 累加旋转角度
     */
    public float accumulatedRotation = 0;

    /**
     * 记录最后缩放比例
     */
    public float lastScaleRatio;

    // 记录按下时贴纸的位置
    public float initialStickerX, initialStickerY;

    /**
     * Posted 1 second after a down; once it runs, the release no longer counts as a tap.
     */
    public Runnable longPressRunnable = new Runnable() {
        @Override
        public void run() {
            hasMoved = true; // 强制进入移动模式
        }
    };

    /**
     * Center of focusSticker in view pixels, captured on down and used as the pivot for scale and
     * rotation.
     */
    public PointF center = new PointF();

    /**
     * Sent 500 ms after a rotation snap so that handler clears rotateSnapped.
     */
    private static final int MSG_RETURN_ROTATE = 101;

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public StickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * The handle bitmaps' sizes fix the size of deleteRect and controllerRect; the white 2-px
     * paint draws both the stickers and the selection frame.
     */
    public final void initView(Context context) {
        this.context = context;

        deleteBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.veliteuisdk_subtitle_effect_delete_new);
        controllerBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.veliteuisdk_subtitle_effect_controller_new);

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(2f);

        setOnTouchListener(this);
    }

    /**
     * 是否有改变
     *
     * @return
     */
    public boolean isChanged() {
        return hasChanged;
    }

    /**
     * @param sticker
     */
    public void addSticker(PictureSticker sticker) {
        // Only nine stickers fit; a new one becomes focusSticker and the only selected sticker.
        if (stickers.size() < 9) {
            stickers.add(sticker);
            hasChanged = true;
            focusSticker = sticker;
            setFocusSticker(focusSticker);
            invalidate();
        } else {
            Toast.makeText(context, "贴纸最大数量不能超过9个", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 取消所有贴纸的选中状态
     */
    public void unselectAll() {
        int size = stickers.size();
        for (int i = 0; i < size; i++) {
            PictureSticker item = stickers.get(i);
            item.setSelected(false);
        }
        invalidate();
    }

    /**
     * Selected stickers get a frame and two handles placed from the bitmap corners mapped through
     * the sticker matrix; the 30-px offsets are applied in screen space, so the frame sits outside
     * the corners.
     */
    public final void drawSticker(Canvas canvas, PictureSticker item) {
        if (item == null) {
            return;
        }

        Bitmap icon = item.getBitmap();
        // Copied so that mapPoints below works on a separate Matrix object.
        Matrix matrix = new Matrix(item.getMatrix(viewScale));

        canvas.drawBitmap(icon, matrix, paint);

        if (item.isSelected()) {
            float[] boundingBox = new float[]{
                    0, 0,
                    icon.getWidth(), 0,
                    icon.getWidth(), icon.getHeight(),
                    0, icon.getHeight(),
                    icon.getWidth() / 2f, icon.getHeight() / 2f,
            };
            float[] mapperBox = boundingBox.clone();
            matrix.mapPoints(mapperBox, boundingBox);
            canvas.drawLine(mapperBox[0] - 30, mapperBox[1] - 30, mapperBox[2] + 30, mapperBox[3] - 30, paint);
            canvas.drawLine(mapperBox[2] + 30, mapperBox[3] - 30, mapperBox[4] + 30, mapperBox[5] + 30, paint);
            canvas.drawLine(mapperBox[4] + 30, mapperBox[5] + 30, mapperBox[6] - 30, mapperBox[7] + 30, paint);
            canvas.drawLine(mapperBox[6] - 30, mapperBox[7] + 30, mapperBox[0] - 30, mapperBox[1] - 30, paint);

            // Delete handle is centered 30 px up and left of the mapped top-left corner; with the
            // corner at (100,50) and a 40x40 bitmap, the rect is (50,0,90,40).
            deleteRect.set(
                    (mapperBox[0] - deleteBitmap.getWidth() / 2f - 30),
                    (mapperBox[1] - deleteBitmap.getHeight() / 2f - 30),
                    (mapperBox[0] + deleteBitmap.getWidth() / 2f - 30),
                    (mapperBox[1] + deleteBitmap.getHeight() / 2f - 30));
            canvas.drawBitmap(deleteBitmap, null, deleteRect, paint);


            // Controller handle is centered 30 px down and right of the mapped bottom-right corner
            // (mapperBox[4],[5]), not the mapped center.
            controllerRect.set(
                    (mapperBox[4] - controllerBitmap.getWidth() / 2f + 30),
                    (mapperBox[5] - controllerBitmap.getHeight() / 2f + 30),
                    (mapperBox[4] + controllerBitmap.getWidth() / 2f + 30),
                    (mapperBox[5] + controllerBitmap.getHeight() / 2f + 30));
            canvas.drawBitmap(controllerBitmap, null, controllerRect, paint);
        }
    }

    /**
     * Searches from the top-most sticker, inverse-mapping the point into bitmap coordinates;
     * strict comparisons mean points exactly on an edge miss. Returns null when nothing is hit.
     */
    public PictureSticker findStickerAt(float x, float y) {
        float[] originPoint = new float[2];
        float[] dstPoint = new float[]{x, y};
        for (int i = stickers.size() - 1; i >= 0; i--) {
            PictureSticker sticker = stickers.get(i);
            Matrix matrix = new Matrix(sticker.getMatrix(viewScale));
            Matrix invertMatrix = new Matrix();
            matrix.invert(invertMatrix);
            invertMatrix.mapPoints(originPoint, dstPoint);

            Bitmap bitmap = sticker.getBitmap();
            if (originPoint[0] > 0 && originPoint[0] < bitmap.getWidth() &&
                    originPoint[1] > 0 && originPoint[1] < bitmap.getHeight()) {
                return sticker;
            }
        }
        return null;
    }

    /**
     * Empties the list and redraws; hasChanged and focusSticker are not changed here.
     */
    public void release() {
        for (int i = 0; i < stickers.size(); i++) {
            PictureSticker sticker = stickers.get(i);
            Bitmap bitmap = sticker.getSourceBitmap();
            if (bitmap != null && bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
        stickers.clear();
        invalidate();
    }

    /**
     * 移除某一个
     *
     * @param sticker
     */
    public void removeSticker(PictureSticker sticker) {
        // Only a selected sticker is removed; the delete tap path always passes focusSticker,
        // which is the selected one.
        if (sticker.isSelected()) {
            Bitmap bitmap = sticker.getSourceBitmap();
            if (bitmap != null && bitmap.isRecycled()) {
                bitmap.recycle();
            }
            stickers.remove(sticker);
            hasChanged = true;
            if (focusSticker == sticker) {
                focusSticker = null;
            }
            invalidate();
        }
    }

    /**
     * Replaces the list contents with the given items and resets hasChanged; containerBounds is
     * built from container.getBounds().
     */
    public void setDataModel(EditDataModel container, ArrayList<PictureSticker> stickers) {
        this.stickers.clear();
        hasChanged = false;
        this.container = container;
        if (stickers != null && stickers.size() > 0) {
            this.stickers.addAll(stickers);
        }

        containerBounds = new RectF(container.getBounds());
        invalidate();
    }


    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Example: view width 1080, containerBounds width 540, container width 1000 give
        // (1080/540)/1000 = 0.002.
        viewScale = (getWidth() / containerBounds.width()) / container.getWidth();

        // Holding back the selected sticker draws it over all others, so its frame and handles
        // stay visible.
        PictureSticker last = null;
        for (int i = 0; i < stickers.size(); i++) {
            PictureSticker item = stickers.get(i);
            if (item.isSelected()) {
                last = item;
            } else {
                drawSticker(canvas, item);
            }
        }
        if (last != null) {
            drawSticker(canvas, last);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // getAction includes the pointer index for secondary pointers, so multi-touch actions fall
        // to default.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                hasMoved = false;
                rotateSnapped = false;

                // Baseline for the per-event rotation delta computed on move.
                lastTouch.set(event.getX(), event.getY());

                // Hit tests use handle rects from the last draw of the selected sticker.
                detectTouchArea(event);
                // 启动长按计时
                removeCallbacks(longPressRunnable);
                postDelayed(longPressRunnable, 1000);
                // Start values are captured here, so drag and scale on move are measured from the
                // down point, not per event.
                if (focusSticker != null) {
                    // centerX * container width * viewScale equals centerX * getWidth() /
                    // containerBounds.width(); with the numbers above, centerX 50 becomes 100 px.
                    center.set(focusSticker.getCenterX() * container.getWidth() * viewScale, focusSticker.getCenterY() * container.getHeight() * viewScale);
                    initialScale = focusSticker.getScale();
                    initialStickerX = focusSticker.getCenterX();
                    initialStickerY = focusSticker.getCenterY();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // touchInBody and touchOnController imply focusSticker is non-null, because
                // detectTouchArea returns early without setting them otherwise.
                if (touchInBody) {
                    //记录偏移后
                    float offsetX = event.getX() - downX;
                    float offsetY = event.getY() - downY;
                    // Pixel offsets are converted to containerBounds units; a 100-px drag with
                    // bounds width 540 and view width 1080 moves the center by 50.
                    focusSticker.setCenter(initialStickerX + offsetX * containerBounds.width() / getWidth(),
                            initialStickerY + offsetY * containerBounds.height() / getHeight());
                    hasChanged = true;
                } else if (touchOnController) {
                    // Re-read on every move, because rotation is applied as a delta since the
                    // previous event.
                    initialRotation = focusSticker.getRotation();
                    hasChanged = true;

                    //初始移动的距离
                    double preDis = Math.sqrt(Math.pow((downX - center.x), 2) + Math.pow((downY - center.y), 2));
                    //移动到当前位置
                    double curDis = Math.sqrt(Math.pow((event.getX() - center.x), 2) + Math.pow((event.getY() - center.y), 2));
                    //缩放比例
                    float scaleRatio = (float) ((curDis - preDis) / preDis);

                    // While snapped, scale is frozen at the value used at the snap unless the
                    // ratio passes ±0.3, which releases the snap.
                    if (rotateSnapped) {
                        if (Math.abs(scaleRatio) > 0.3) {
                            handler.removeMessages(MSG_RETURN_ROTATE);
                            rotateSnapped = false;
                        } else {
                            scaleRatio = lastScaleRatio;
                        }
                    }

                    //旋转角度
                    double preAngle = Math.atan2(event.getY() - center.y, event.getX() - center.x);
                    double curAngle = Math.atan2(lastTouch.y - center.y, lastTouch.x - center.x);
                    float rotateDegree = (float) ((float) (preAngle - curAngle) * 180 / Math.PI);//当前旋转角度
                    accumulatedRotation += rotateDegree;

                    float totalRotation = initialRotation + accumulatedRotation;
                    if (rotateSnapped) {
                        // While snapped, deltas keep accumulating instead of being applied; over
                        // 10° the snap is released and the built-up rotation is applied.
                        if (Math.abs(accumulatedRotation) > 10) {
                            handler.removeMessages(MSG_RETURN_ROTATE);
                            rotateSnapped = false;
                        }
                    }
                    // Snapping only happens when the starting rotation is 5° or more from a
                    // multiple of 90, so a sticker just snapped to 90 does not snap again right
                    // away. Example: initialRotation 83 plus 4 gives 87, which is over 85, so
                    // totalRotation becomes 0*90+90 = 90.
                    if (!rotateSnapped && Math.abs(initialRotation % 90) >= 5 && Math.abs(initialRotation % 90) <= 85) {
                        if (Math.abs(totalRotation % 90) < 5 || Math.abs(totalRotation % 90) > 85) {
                            if (totalRotation > 0.0f) {
                                if (totalRotation % 90 < 5) {
                                    totalRotation = (int) (totalRotation / 90f) * 90;
                                } else if (totalRotation % 90 > 85) {
                                    totalRotation = (int) (totalRotation / 90f) * 90 + 90;
                                }
                            } else {
                                // Java % keeps the sign: -3 % 90 = -3 snaps to 0, and -88 % 90 =
                                // -88 snaps to -90.
                                if (totalRotation % 90 > -5) {
                                    totalRotation = (int) (totalRotation / 90f) * 90 + 0;
                                } else if (totalRotation % 90 < -85) {
                                    totalRotation = (int) (totalRotation / 90f) * 90 - 90;
                                }
                            }

                            // A 40 ms haptic pulse; VibrationEffect needs API 26, hence the
                            // version check.
                            Vibrator systemService = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                systemService.vibrate(VibrationEffect.createOneShot(40, VibrationEffect.DEFAULT_AMPLITUDE));
                            } else {
                                systemService.vibrate(40);
                            }

                            rotateSnapped = true;
                            // The snap holds rotation for 500 ms unless a large scale or rotation
                            // change breaks it first.
                            handler.sendEmptyMessageDelayed(MSG_RETURN_ROTATE, 500);

                            focusSticker.setRotation(totalRotation);
                            focusSticker.setScale(initialScale * (scaleRatio + 1));

                            // Reset because the snapped rotation already contains the accumulated
                            // delta.
                            accumulatedRotation = 0; // 重置累计
                            lastScaleRatio = scaleRatio;

                        }
                    }

                    // Normal path: applies the rotation and scale, then clears the delta so the
                    // next move adds only its own change.
                    if (!rotateSnapped) {
                        focusSticker.setRotation(totalRotation);
                        focusSticker.setScale(initialScale * (scaleRatio + 1));
                        accumulatedRotation = 0; // 重置累计
                    }
                }
                lastTouch.set(event.getX(), event.getY());

                // Movement beyond 10 px on either axis turns the gesture into a drag, so the
                // release is not treated as a tap.
                if (!hasMoved && (Math.abs(event.getX() - downX) > 10 || Math.abs(event.getY() - downY) > 10)) {
                    hasMoved = true;
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                // Taps only; a drag, a long press or a controller gesture changes no selection on
                // release.
                if (focusSticker != null) {
                    if (!hasMoved) {
                        if (touchOnDelete) {
                            removeSticker(focusSticker);
                        } else if (touchInBody) {
                            if (!focusSticker.isSelected()) {
                                setFocusSticker(focusSticker);
                            }
                        } else if (!touchOnController) {
                            //反选
                            focusSticker = null;
                            unselectAll();
                            //找出是否在某个位置，如果没有则设置为空
                            focusSticker = findStickerAt(event.getX(), event.getY());
                            setFocusSticker(focusSticker);
                        }
                    }
                } else {
                    if (!hasMoved) {
                        // With nothing focused, a tap selects the sticker under the finger;
                        // setFocusSticker(null) leaves all stickers unselected.
                        focusSticker = findStickerAt(event.getX(), event.getY());
                        setFocusSticker(focusSticker);
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            default:
                break;
        }

        invalidate();
        return true;
    }

    /**
     * Selects by identity and deselects the rest; it does not assign the focusSticker field, which
     * callers must set themselves.
     */
    public void setFocusSticker(PictureSticker focusSticker) {
        int size = stickers.size();
        for (int i = 0; i < size; i++) {
            PictureSticker item = stickers.get(i);
            if (item == focusSticker) {
                item.setSelected(true);
            } else {
                item.setSelected(false);
            }
        }
    }


    /**
     * The body test extends 30 units past each bitmap edge in bitmap coordinates, unlike the 30-px
     * screen-space frame. It also resets the rotation and scale accumulators for the new gesture.
     */
    public final void detectTouchArea(MotionEvent event) {
        downX = event.getX();
        downY = event.getY();

        touchInBody = false;
        touchOnDelete=false;
        touchOnController=false;
        accumulatedRotation = 0;
        lastScaleRatio = 0;

        if (focusSticker == null) {
            return;
        }


        if (event.getX() > deleteRect.left && event.getX() < deleteRect.right
                && event.getY() > deleteRect.top && event.getY() < deleteRect.bottom) {
            touchOnDelete = true;
            return;
        }
        if (event.getX() > controllerRect.left && event.getX() < controllerRect.right
                && event.getY() > controllerRect.top && event.getY() < controllerRect.bottom) {
            touchOnController = true;
            return;
        }

        float[] originPoint = new float[2];
        float[] dstPoint = new float[]{event.getX(), event.getY()};
        Matrix matrix = new Matrix(focusSticker.getMatrix(viewScale));
        Matrix invertMatrix = new Matrix();
        matrix.invert(invertMatrix);
        invertMatrix.mapPoints(originPoint, dstPoint);

        Bitmap bitmap = focusSticker.getBitmap();

        if (originPoint[0] > -30 && originPoint[0] < bitmap.getWidth() + 30 &&
                originPoint[1] > -30 && originPoint[1] < bitmap.getHeight() + 30) {
            touchInBody = true;
        }
    }


    /**
     * Clears the snap once the delay ends, so rotation follows the finger again.
     */
    public Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == MSG_RETURN_ROTATE) {
                rotateSnapped = false;
            }
            return false;
        }
    });
}
