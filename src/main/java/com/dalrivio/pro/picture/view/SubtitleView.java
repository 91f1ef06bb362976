/*
 * Draws an image editor's overlay: freehand doodle strokes underneath, then text captions that can
 * be moved, rotated, resized, deleted or reopened for editing. Both layers map through sourceRect,
 * a crop given as fractions of a bitmapWidth by bitmapHeight source. Doodle paths are stored in
 * source-bitmap pixels, caption centers in those fractional units and caption text sizes in source
 * pixels, so setInfos must run before the first draw. Each onDraw rebuilds subtitleBounds in the
 * same order as subtitleInfos and sets the icon rectangles, and the next touch is hit-tested
 * against them. The mode field sends touches to the doodle handler (1) or the caption handler (2).
 */
package com.dalrivio.pro.picture.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dalrivio.pro.picture.model.SubtitleInfo;
import com.dalrivio.publik.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.DoodleInfo;
import unnamed.SubtitleSnapshot;
import unnamed.TimeUtils;

/**
 * 字幕显示界面
 */
public class SubtitleView extends View {
    /**
     * Milliseconds allowed between a recorded tap and the next press for isDoubleTap to report a
     * double tap.
     */
    public final int doubleTapTimeout = 200;
    /**
     * Message that ends a rotation snap; it is sent REFRESH_DELAY_TIME milliseconds (500) after
     * the snap and sets snapping back to false.
     */
    private static final int REFRESH_DELAY_MSG = 101;
    private static final int REFRESH_DELAY_TIME = 500;
    //计算字号时扣除的边距
    private static final int SELECTED_BORDER = 20;
    //操作区域的容差
    private static final int TOUCH_AREA_BORDER = 20;
    //1:涂鸦模式 2:字幕模式
    public int mode = 1;
    //标记被触摸到的贴图的位置
    public int selectedIndex;
    /**
     * Captions in drawing order; a later caption is drawn over an earlier one, but selectAt picks
     * the first match in list order.
     */
    public ArrayList<SubtitleInfo> subtitleInfos = new ArrayList<>();
    /**
     * On-screen box of each caption, scaled but not rotated, at the same index as subtitleInfos;
     * it is cleared and refilled during onDraw, so it always holds the previous frame's layout.
     */
    public ArrayList<RectF> subtitleBounds = new ArrayList<>();
    public Context context;
    /**
     * Scratch list of the wrapped lines of the caption being drawn.
     */
    public List<String> textLines = new ArrayList<>();
    public Paint textPaint = new Paint();
    public Paint borderPaint = new Paint();
    /**
     * Caption layout box at the base text size of 10, before the caption's scale is applied;
     * transformedBounds below holds the scaled result.
     */
    public RectF textBounds = new RectF();
    public RectF transformedBounds = new RectF();
    public Rect textRect = new Rect();
    //选择框旋转图标
    public Bitmap controllerBitmap = null;
    //选择框删除图标
    public Bitmap deleteBitmap = null;
    /**
     * Icon rectangles of the selected caption, set by drawControls in the caption's unrotated
     * frame, which is why detectTouchTarget unrotates the touch point before comparing against
     * them.
     */
    public RectF controllerRect = new RectF();
    public RectF deleteRect = new RectF();
    public int controllerWidth;
    public int controllerHeight;
    /**
     * True while a caption's text is being edited; caption touches are refused during this time.
     */
    public boolean editing = false;
    //记录所有涂鸦的数据
    public ArrayList<DoodleInfo> doodleInfos = new ArrayList<>();
    //撤销的涂鸦的数据
    public ArrayList<DoodleInfo> undoneDoodles = new ArrayList<>();
    //当前的画笔
    public Paint doodlePaint;
    //当前的画笔颜色
    public int doodleColor = Color.BLACK;
    //画笔透明度
    public int doodleAlpha = 255;
    //画笔宽度
    public float doodleWidth = 5f;
    //橡皮擦paint;
    public Paint eraserPaint;
    //是否是橡皮擦
    public boolean eraser = false;
    //是否更改过；
    public boolean dirty = false;
    //点击的坐标
    public float downX, downY;
    //移动操作的上一个坐标
    public float prevX, prevY;
    /**
     * Shared scratch matrix, reset before each use in drawSubtitle.
     */
    public Matrix matrix = new Matrix();
    public Listener listener;
    /**
     * Stroke being drawn, in source-bitmap pixels; null when no finger is down in doodle mode.
     */
    public Path currentPath;
    /**
     * Full-size offscreen image of all strokes, rebuilt on every draw.
     */
    public Bitmap cacheBitmap;
    //等比放大的源数据
    public RectF sourceRect;
    /**
     * Upper limit for on-screen text size in view pixels; 0 disables the limit.
     */
    public float maxTextSize = 0;
    //原始图片宽度
    public int bitmapWidth;
    //原图高度
    public int bitmapHeight;
    //是否在移动
    public boolean moving = false;
    //是否在删除
    public boolean deleting = false;
    //是否旋转
    public boolean rotating = false;
    //是否有操作
    public boolean actionConsumed = false;
    //移动前的坐标
    public PointF lastPoint = new PointF(0, 0);
    //记录上一帧的缩放数值
    public float lastScale = 0;
    /**
     * Degrees of turning gathered since the angle was last written to the caption; it resets to 0
     * whenever a new angle is applied.
     */
    public float rotationDelta = 0;
    /**
     * Copy of the selected caption's box at the press, so resizing during a drag is measured
     * against the size the drag started from.
     */
    public RectF initialRect;
    //最后一次按下的事件
    public MotionEvent lastDownEvent;
    //最后一次点击的事件
    public MotionEvent lastClickEvent;
    /**
     * Angle of the selected caption, read again at each move step before the new turn is added.
     */
    public float startRotation = 0;
    //是否接触到了吸附的区域
    public boolean snapping = false;
    /**
     * Posted 1000 ms after each caption press; if the finger is still down, the press no longer
     * counts as a tap on release.
     */
    public Runnable longPressRunnable = new Runnable() {
        @Override
        public void run() {
            actionConsumed = true;
        }
    };
    /**
     * Handles the delayed snap-release message; returning false leaves any other message
     * unhandled.
     */
    public Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            if (msg.what == REFRESH_DELAY_MSG) {
                snapping = false;
            }
            return false;
        }
    });

    /**
     * Paints and icon bitmaps are prepared here, because drawing and hit-testing read the icon
     * sizes.
     */
    public SubtitleView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initPaints();
    }

    //逐步增大字号，直到文字宽度达到指定宽度
    public static float fitTextSize(SubtitleInfo subtitleInfo, float width, String text) {
        // Searches upward from size 1 in steps of 1 until the measured text is at least width,
        // then returns the step before it. For example, if the text measures 95 px at size 20 and
        // 100 px at size 21 with width 100, the result is 20. Empty text, or text that already
        // fills width at size 1, returns 0.
        Paint paint = new Paint();
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setAntiAlias(true);
        Typeface typeface = null;
        if (subtitleInfo.isBold() && subtitleInfo.isItalic()) {
            typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD_ITALIC);
        } else if (subtitleInfo.isBold() && !subtitleInfo.isItalic()) {
            typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD);
        } else if (!subtitleInfo.isBold() && subtitleInfo.isItalic()) {
            typeface = Typeface.create(Typeface.DEFAULT, Typeface.ITALIC);
        } else {
            typeface = Typeface.create(Typeface.DEFAULT, Typeface.NORMAL);
        }
        paint.setTypeface(typeface);
        paint.setTextSize(1f);
        TextPaint tPaint = new TextPaint(paint);
        float result = tPaint.getTextSize();
        while (text.length() > 0 && tPaint.measureText(text) < width) {
            result += 1;
            tPaint.setTextSize(result);
        }
        return result - 1;
    }

    /**
     * Appends the caption and selects it, so its border and icons appear on the next draw.
     */
    public void addInfo(SubtitleInfo info) {
        subtitleInfos.add(info);
        selectedIndex = subtitleInfos.size() - 1;
        editing = false;
        dirty = true;
        invalidate();
    }

    public boolean isDirty() {
        return dirty;
    }

    /**
     * A double tap needs the second event no more than 200 ms after the first and less than 10 px
     * away, measured on truncated coordinates as squared distance. An offset of 6 by 8 gives 36 +
     * 64 = 100, which is not below 100, so it fails.
     */
    public final boolean isDoubleTap(MotionEvent event1, MotionEvent event2) {
        long timeDiff = event2.getEventTime() - event1.getEventTime();
        if (timeDiff > doubleTapTimeout) {
            return false;
        }
        int xDiff = (int) event1.getX() - (int) event2.getX();
        int yDiff = (int) event1.getY() - (int) event2.getY();
        return xDiff * xDiff + yDiff * yDiff < 10 * 10;
    }

    /**
     * Standard 2D rotation about center, with degrees converted to radians. For example, (10, 0)
     * turned 90 degrees about the origin gives about (0, 10).
     */
    public final PointF rotatePoint(PointF point, PointF center, float degrees) {
        float radians = (float) (degrees * Math.PI / 180);
        float cos = (float) Math.cos(radians);
        float sin = (float) Math.sin(radians);

        float x = (point.x - center.x);
        float y = (point.y - center.y);

        float rotatedX = x * cos - y * sin + center.x;
        float rotatedY = x * sin + y * cos + center.y;

        return new PointF(rotatedX, rotatedY);
    }

    /**
     * Hit-tests every caption by turning the touch point back by the caption's angle and testing
     * it against the stored unrotated box, strict edges excluded. The first match in list order is
     * selected; with no match, selectedIndex keeps whatever the caller set.
     */
    public final void selectAt(MotionEvent event) {
        downX = event.getX();
        downY = event.getY();
        for (int i = 0; i < subtitleInfos.size(); i++) {
            SubtitleInfo info = subtitleInfos.get(i);
            RectF rectF = subtitleBounds.get(i);
            PointF rotatedPoint = rotatePoint(new PointF(downX, downY), new PointF(rectF.centerX(), rectF.centerY()), -info.getAngle());
            boolean consumed = rotatedPoint.x > rectF.left && rotatedPoint.x < rectF.right
                    && rotatedPoint.y > rectF.top && rotatedPoint.y < rectF.bottom;
            if (consumed) {
                selectedIndex = i;
                break;
            }
        }
    }


    /**
     * Resets all gesture flags and classifies the press on the selected caption. The press counts
     * as delete or rotate near the top-left or bottom-right icon, as move inside the rest of the
     * box, or as nothing when it falls outside the box plus 20 px of slack. The delete corner is
     * tested first.
     */
    public final void detectTouchTarget(MotionEvent event) {
        downX = event.getX();
        downY = event.getY();
        moving = false;
        deleting = false;
        rotating = false;
        lastScale = 0;
        rotationDelta = 0;
        if (selectedIndex < 0 || selectedIndex >= subtitleInfos.size()) {
            return;
        }
        SubtitleInfo info = subtitleInfos.get(selectedIndex);
        RectF rectF = subtitleBounds.get(selectedIndex);
        // Copied so later frames that rewrite subtitleBounds do not change the reference size.
        initialRect = new RectF(rectF);
        PointF rotatedPoint = rotatePoint(new PointF(downX, downY), new PointF(rectF.centerX(), rectF.centerY()), -info.getAngle());
        float x = rotatedPoint.x;
        float y = rotatedPoint.y;
        //超出了文字区域
        if (x <= deleteRect.left - TOUCH_AREA_BORDER || x >= controllerRect.right + TOUCH_AREA_BORDER || y <= deleteRect.top - TOUCH_AREA_BORDER || y >= controllerRect.bottom + TOUCH_AREA_BORDER) {

        } else if (x < deleteRect.right + TOUCH_AREA_BORDER && y < deleteRect.bottom + TOUCH_AREA_BORDER) {
            // Top-left corner, within 20 px of the delete icon.
            deleting = true;
        } else if (x > controllerRect.left - TOUCH_AREA_BORDER && y > controllerRect.top - TOUCH_AREA_BORDER) {
            // Bottom-right corner, within 20 px of the rotate/resize icon.
            rotating = true;
        } else {
            // Anywhere else inside the box, which also covers a plain tap used to reopen the
            // caption for editing.
            moving = true;
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        //字幕模式下，正在编辑文字时不允许操作
        //多指操作不给操作
        if (mode == 2 && editing || event.getPointerCount() > 1) {
            // By operator precedence this is (caption mode and editing) or more than one pointer,
            // so multi-finger events are refused in both modes.
            return false;
        }
        // Mode values other than 1 and 2 fall through and return false.
        if (mode == 2) {
            return onSubtitleTouch(event);
        } else if (mode == 1) {
            return onDoodleTouch(event);
        }
        return false;
    }


    /**
     * Grows the box downward by one text line. The width becomes the larger of the box width and
     * the line width, with left kept. The bottom grows by extraPadding plus the larger of the line
     * height and padding. Starting at (0,0,0,0) with an 80×30 line, padding 36 and extra 10, the
     * box becomes (0,0,80,46); a second 60-wide line makes it (0,0,80,92).
     */
    public final void expandRect(RectF rectF, Rect rect, int extraPadding, int padding) {
        if (rectF == null || rect == null) {
            return;
        }
        float originX = rectF.left;
        float originY = rectF.top;
        float startRight = rectF.right;
        float startBottom = rectF.bottom;
        rectF.set(originX, originY, rectF.width() > rect.width() ? startRight : rect.width() + originX, startBottom + (extraPadding + Math.max(rect.height(), padding)));
    }

    public final void initPaints() {
        // Draws the view in a software layer; drawSubtitle's saveLayer calls and the eraser's
        // transfer mode then run in software.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(10);
        // Blue dashed outline, 5 px on and 3 px off, drawn around the selected caption.
        borderPaint.setColor(0xff03a9f4);
        borderPaint.setStrokeWidth(3);
        borderPaint.setPathEffect(new DashPathEffect(new float[]{5, 3}, 0));
        borderPaint.setAntiAlias(true);
        borderPaint.setStyle(Paint.Style.STROKE);
        controllerBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.vepub_subtitle_effect_controller_new);
        deleteBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.vepub_subtitle_effect_delete_new);
        // The controller icon's size is also used for the delete icon's rectangle in drawControls.
        controllerWidth = controllerBitmap.getWidth();
        controllerHeight = controllerBitmap.getHeight();
        // Eraser strokes use alpha 0 with DST_IN, which keeps destination pixels multiplied by the
        // source alpha, so pixels under the stroke become transparent. This happens only inside
        // the doodle cache, so it removes strokes but not the image behind the view.
        eraserPaint = new Paint();
        eraserPaint.setAlpha(0);
        eraserPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        eraserPaint.setAntiAlias(true);
        eraserPaint.setDither(true);
        eraserPaint.setStyle(Paint.Style.STROKE);
        eraserPaint.setStrokeJoin(Paint.Join.ROUND);    //圆形线条
        eraserPaint.setStrokeCap(Paint.Cap.ROUND);      //线条形状
        eraserPaint.setStrokeWidth(20);
    }

    /**
     * Replaces all content with a snapshot and returns to doodle mode with nothing selected. The
     * list elements are shared with the snapshot's lists rather than copied. dirty is cleared
     * last, so loading does not count as a change.
     */
    public void setInfos(SubtitleSnapshot snapshot) {
        subtitleInfos.clear();
        doodleInfos.clear();
        undoneDoodles.clear();
        editing = false;
        selectedIndex = -1;
        mode = 1;
        sourceRect = new RectF(snapshot.getSourceRect());
        bitmapWidth = snapshot.getWidth();
        bitmapHeight = snapshot.getHeight();
        ArrayList<SubtitleInfo> subtitleInfos = snapshot.getSubtitleInfos();
        if (subtitleInfos != null && subtitleInfos.size() > 0) {
            this.subtitleInfos.addAll(subtitleInfos);
        }
        ArrayList<DoodleInfo> doodleInfos = snapshot.getDoodleInfos();
        if (doodleInfos != null && doodleInfos.size() > 0) {
            this.doodleInfos.addAll(doodleInfos);
        }
        dirty = false;
        invalidate();
    }

    /**
     * Recycles every active stroke before dropping it; strokes on the redo stack are dropped
     * without recycling.
     */
    public void clearAll() {
        for (int i = 0; i < doodleInfos.size(); i++) {
            doodleInfos.get(i).recycle();
        }
        doodleInfos.clear();
        undoneDoodles.clear();
        subtitleInfos.clear();
        handler.removeMessages(REFRESH_DELAY_MSG);
        invalidate();
    }

    /**
     * Moves the newest stroke onto the redo stack; redo moves it back, and a new stroke empties
     * that stack.
     */
    public void undo() {
        if (doodleInfos.size() > 0) {
            dirty = true;
            undoneDoodles.add(doodleInfos.remove(doodleInfos.size() - 1));
            invalidate();
        }
    }

    public void redo() {
        if (undoneDoodles.size() > 0) {
            dirty = true;
            doodleInfos.add(undoneDoodles.remove(undoneDoodles.size() - 1));
            invalidate();
        }
    }

    /**
     * Any change of mode also drops the caption selection.
     */
    public void setType(int position) {
        mode = position;
        selectedIndex = -1;
        invalidate();
    }

    public int getType() {
        return mode;
    }

    /**
     * Always switches to caption mode; the selection is cleared only when editing starts.
     */
    public void setEditing(boolean editing) {
        this.editing = editing;
        mode = 2;
        if (editing && selectedIndex != -1) {
            selectedIndex = -1;
            invalidate();
        }
    }

    /**
     * Puts a caption back at a given position and selects it; later captions shift up one index,
     * and ArrayList rejects an index larger than the size.
     */
    public void insertInfo(SubtitleInfo info, int index) {
        subtitleInfos.add(index, info);
        selectedIndex = index;
        editing = false;
        dirty = true;
        invalidate();
    }

    public ArrayList<DoodleInfo> getDoodleInfos() {
        return doodleInfos;
    }

    public ArrayList<SubtitleInfo> getSubtitleInfos() {
        return subtitleInfos;
    }

    /**
     * The value is multiplied by 30 and used in source-bitmap pixels, so 0.5 gives a 15 px stroke
     * before display scaling. It applies from the next stroke, because the paint is built on
     * press.
     */
    public void setDoodleWidth(float doodleWidth) {
        this.doodleWidth = doodleWidth * 30;
    }

    /**
     * Choosing a color also turns off the eraser.
     */
    public void setDoodleColor(int color) {
        doodleColor = color;
        setEraser(false);
    }

    /**
     * Converts a 0 to 1 fraction to 0 to 255 by truncating, so 0.5 gives 127.
     */
    public void setDoodleAlpha(float doodleAlpha) {
        this.doodleAlpha = (int) (doodleAlpha * 255);
    }

    public void setEraser(boolean eraser) {
        this.eraser = eraser;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Doodles are drawn first so captions sit on top. Bounds are cleared and rebuilt only when at
     * least one caption exists, and the icons are drawn last so they use this frame's boxes.
     */
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawDoodles(canvas);
        if (subtitleInfos != null && subtitleInfos.size() > 0) {
            subtitleBounds.clear();
            for (SubtitleInfo info : subtitleInfos) {
                drawSubtitle(canvas, info);
            }
            drawControls(canvas);
        }
    }

    public final void drawSubtitle(Canvas canvas, SubtitleInfo info) {
        // Splits on newlines, then cuts each piece into 12-character chunks. A 26-character piece
        // gives two chunks of 12 and a final "yz"-length chunk of 2; a piece of exactly 12 gives
        // one chunk. Empty pieces stay as blank lines, though String.split drops trailing empty
        // ones.
        textLines.clear();
        String[] topWords = info.getText().split("\n");
        for (String word : topWords) {
            if (word.length() < 12) {
                textLines.add(word);
            } else {
                int m = word.length() / 12;
                for (int i = 0; i < m; i++) {
                    textLines.add(word.substring(i * 12, (i + 1) * 12));
                }
                if (word.length() % 12 != 0) {
                    textLines.add(word.substring(12 * m));
                }
            }
        }

        if (textLines != null && textLines.size() > 0) {
            //计算文字缩放率，根据字号和显示区域的比例
            float scale = info.getTextSize() * getWidth() / (sourceRect.width() * bitmapWidth) / textPaint.getTextSize();
            // Caps the scaled size at maxTextSize when a cap is set.
            if (maxTextSize > 0 && textPaint.getTextSize() * scale >= maxTextSize) {
                scale = maxTextSize / textPaint.getTextSize();
            }
            textPaint.setColor(info.getTextColor());
            Typeface typeface = null;
            if (info.isBold() && info.isItalic()) {
                typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD_ITALIC);
            } else if (info.isBold() && !info.isItalic()) {
                typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD);
            } else if (!info.isBold() && info.isItalic()) {
                typeface = Typeface.create(Typeface.DEFAULT, Typeface.ITALIC);
            } else {
                typeface = Typeface.create(Typeface.DEFAULT, Typeface.NORMAL);
            }
            textPaint.setTypeface(typeface);
            textBounds.set(0, 0, 0, 0);
            Paint.FontMetricsInt fm = textPaint.getFontMetricsInt();
            // Line height from the font's top to bottom extent at the base size; it also serves as
            // the minimum height of a line.
            int padding = Math.abs(fm.top) + Math.abs(fm.bottom);
            for (int i = 0; i < textLines.size(); i++) {
                String text = textLines.get(i);
                textPaint.getTextBounds(text, 0, text.length(), textRect);
                int textHeight = Math.max(padding, textRect.height());
                // Blank lines measure zero height, so they are given a full line height to keep
                // their slot.
                if (textRect.height() <= 0) {
                    textRect.set(0, 0, 0, textHeight);
                }
                expandRect(textBounds, textRect, 10, padding);
            }
            // Turns the caption's fractional center into view pixels and places the layout box so
            // it is centered there; the offset is truncated to whole pixels.
            float offsetX = (info.getCenterX() - sourceRect.left) * getWidth() / sourceRect.width() - textBounds.width() / 2;
            float offsetY = (info.getCenterY() - sourceRect.top) * getHeight() / sourceRect.height() - textBounds.height() / 2;
            textBounds.offset((int) offsetX, (int) offsetY);

            textBounds.set(textBounds.left, textBounds.top, textBounds.right, textBounds.bottom);
            matrix.reset();
            // Scales the box about its own center and widens it by 10 px on each side. The stored
            // box stays unrotated, and hit tests unrotate the touch point instead.
            matrix.postScale(scale, scale, textBounds.centerX(), textBounds.centerY());
            matrix.mapRect(transformedBounds, textBounds);
            transformedBounds.set(transformedBounds.left - 10, transformedBounds.top, transformedBounds.right + 10, transformedBounds.bottom);
            subtitleBounds.add(new RectF(transformedBounds));

            // Rotation and uniform scale share one center, so the text is laid out at base size
            // and transformed onto the canvas in one step.
            int saveCount = canvas.saveLayer(0, 0, getWidth(), getHeight(), textPaint, Canvas.ALL_SAVE_FLAG);
            matrix.reset();
            matrix.postRotate(info.getAngle(), textBounds.centerX(), textBounds.centerY());
            matrix.postScale(scale, scale, textBounds.centerX(), textBounds.centerY());
            canvas.concat(matrix);
            // Each line's baseline is placed so the font's top to bottom range is centered in a
            // slot of box height divided by line count. Each slot includes the 10 px gap added per
            // line.
            float textVerticalOffset = padding / 2f - fm.bottom;
            float eachTextHeight = textBounds.height() / (0f + textLines.size());
            float middleBottom = textBounds.top + eachTextHeight / 2 + textVerticalOffset;
            for (int i = 0; i < textLines.size(); i++) {
                String text = textLines.get(i);
                canvas.drawText(text, textBounds.centerX(), middleBottom, textPaint);
                middleBottom += eachTextHeight;
            }
            canvas.restoreToCount(saveCount);
        }
    }

    //画控制图标
    public final void drawControls(Canvas canvas) {
        // Draws the dashed border and both icons in the caption's rotated frame. The stored icon
        // rectangles are plain coordinates centered on the unrotated box's bottom-right and
        // top-left corners.
        if (selectedIndex < 0 || selectedIndex >= subtitleInfos.size()) {
            return;
        }
        SubtitleInfo info = subtitleInfos.get(selectedIndex);
        RectF rectF = subtitleBounds.get(selectedIndex);
        canvas.save();
        canvas.rotate(info.getAngle(), rectF.centerX(), rectF.centerY());
        canvas.drawRoundRect(rectF, 0, 0, borderPaint);
        controllerRect.set(rectF.right - controllerWidth / 2f, rectF.bottom - controllerHeight / 2f,
                rectF.right + controllerWidth / 2f, rectF.bottom + controllerHeight / 2f);
        canvas.drawBitmap(controllerBitmap, null, controllerRect, null);
        deleteRect.set(rectF.left - controllerWidth / 2f, rectF.top - controllerHeight / 2f,
                rectF.left + controllerWidth / 2f, rectF.top + controllerHeight / 2f);
        canvas.drawBitmap(deleteBitmap, null, deleteRect, null);
        canvas.restore();
    }

    //画涂鸦
    public final void drawDoodles(Canvas canvas) {
        // Each frame replays all strokes, plus the one in progress, into a new source-sized
        // bitmap, then crops it to sourceRect and scales it uniformly by view width over crop
        // width. For example, a 2000×1000 bitmap with crop (0.25, 0, 0.75, 1) crops to 1000×1000
        // from x=500, and a 500-wide view scales that to 500×500 at the top left.
        canvas.save();
        if (cacheBitmap != null && !cacheBitmap.isRecycled()) {
            cacheBitmap.recycle();
            cacheBitmap = null;
        }
        cacheBitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
        Canvas cacheCanvas = new Canvas(cacheBitmap);
        for (int i = 0; i < doodleInfos.size(); i++) {
            DoodleInfo info = doodleInfos.get(i);
            cacheCanvas.drawPath(info.getPath(), info.getPaint());
        }
        if (currentPath != null) {
            cacheCanvas.drawPath(currentPath, eraser ? eraserPaint : doodlePaint);
        }
        //裁剪图片
        int left = (int) (bitmapWidth * sourceRect.left);
        int top = (int) (bitmapHeight * sourceRect.top);
        int width = (int) (bitmapWidth * sourceRect.width());
        int height = (int) (bitmapHeight * sourceRect.height());
        // Bitmap.createBitmap throws if the crop reaches past the cached bitmap's edges.
        Bitmap cropBitmap = Bitmap.createBitmap(cacheBitmap, left, top, width, height);
        //等比例放大画面
        float radio = getWidth() / (cropBitmap.getWidth() + 0f);
        Matrix matrix = new Matrix();
        matrix.postScale(radio, radio);
        cropBitmap = Bitmap.createBitmap(cropBitmap, 0, 0, cropBitmap.getWidth(), cropBitmap.getHeight(), matrix, false);
        if (cropBitmap != null) {
            canvas.drawBitmap(cropBitmap, 0, 0, null);
        }
        canvas.restore();
    }

    public final Paint createDoodlePaint() {
        // Snapshots the current color, width and alpha for one stroke; setAlpha comes after
        // setColor, so it replaces the color's own alpha.
        Paint paint = new Paint(Paint.DITHER_FLAG);
        paint.setColor(doodleColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(doodleWidth);
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setAlpha(doodleAlpha);
        return paint;
    }

    public final boolean onSubtitleTouch(MotionEvent event) {
        // Every branch ends by redrawing and returns true, so the whole gesture stays with this
        // view.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                actionConsumed = false;
                snapping = false;
                lastPoint.set(event.getX(), event.getY());
                detectTouchTarget(event);
                removeCallbacks(longPressRunnable);
                // The long-press timer is restarted on each press so a press held for a second no
                // longer counts as a tap.
                postDelayed(longPressRunnable, 1000L);
                // A double tap is reported only for a press that hits no part of the selected
                // caption, and only after a tap with nothing selected has been recorded in
                // lastClickEvent.
                if (!moving && !deleting && !rotating) {
                    if (lastClickEvent != null && lastDownEvent != null) {
                        if (isDoubleTap(lastClickEvent, event)) {
                            if (listener != null) {
                                listener.onDoubleTap();
                            }
                        }
                    }
                }
                lastDownEvent = MotionEvent.obtain(event);
                break;
            case MotionEvent.ACTION_MOVE:
                if (moving) {
                    // Converts the finger's travel from view pixels to fractional units. For
                    // example, 108 px in a 1080-wide view with crop width 0.5 moves the center by
                    // 0.05.
                    float dx = event.getX() - lastPoint.x;
                    float dy = event.getY() - lastPoint.y;
                    if (selectedIndex >= 0 && selectedIndex < subtitleInfos.size()) {
                        SubtitleInfo info = subtitleInfos.get(selectedIndex);
                        info.setCenterX(info.getCenterX() + dx * sourceRect.width() / getWidth());
                        info.setCenterY(info.getCenterY() + dy * sourceRect.height() / getHeight());
                        subtitleInfos.set(selectedIndex, info);
                    }
                } else if (rotating) {
                    startRotation = subtitleInfos.get(selectedIndex).getAngle();
                    SubtitleInfo info = subtitleInfos.get(selectedIndex);
                    RectF rectF = subtitleBounds.get(selectedIndex);
                    // Resizing uses the change in distance from the box center. If the press was
                    // 100 px from the center and the finger is now 150 px away, the scale is 0.5,
                    // and the target width becomes 1.5 × the starting width − 20.
                    double radius0 = Math.sqrt(Math.pow(downX - rectF.centerX(), 2) + Math.pow(downY - rectF.centerY(), 2));
                    double radius1 = Math.sqrt(Math.pow(event.getX() - rectF.centerX(), 2) + Math.pow(event.getY() - rectF.centerY(), 2));
                    float currentScale = (float) ((radius1 - radius0) / radius0);
                    // While snapped, the size is held at the snap-time scale unless the change
                    // grows past 30 percent, which releases the snap.
                    if (snapping) {
                        if (Math.abs(currentScale) > 0.3) {
                            handler.removeMessages(REFRESH_DELAY_MSG);
                            snapping = false;
                        } else {
                            currentScale = lastScale;
                        }
                    }
                    // The turn is measured from the previous move point, not from the press, so
                    // each step adds only its own angle to rotationDelta.
                    double angle0 = Math.atan2(lastPoint.y - rectF.centerY(), lastPoint.x - rectF.centerX());
                    double angle1 = Math.atan2(event.getY() - rectF.centerY(), event.getX() - rectF.centerX());
                    float theta = (float) (angle1 - angle0);
                    float degree = (float) (theta * 180 / Math.PI);
                    rotationDelta += degree;
                    float totalAngle = startRotation + rotationDelta;
                    //已经吸附，解除吸附
                    if (snapping && Math.abs(rotationDelta) > 10) {
                        handler.removeMessages(REFRESH_DELAY_MSG);
                        snapping = false;
                    }

                    // Snapping applies only when the starting angle is not already within 5
                    // degrees of a multiple of 90 and the new angle lands within 5 degrees of one.
                    // For example, 80 turned +7 gives 87, which snaps to 90, and -87 snaps to -90.
                    // A snapped angle is an exact multiple of 90, so it cannot snap again until it
                    // leaves that band.
                    if (!snapping && Math.abs(startRotation % 90) >= 5 && Math.abs(startRotation % 90) <= 85 && (Math.abs(totalAngle % 90) < 5 || Math.abs(totalAngle % 90) > 85)) {
                        if (totalAngle > 0) {
                            if (totalAngle % 90 < 5) {
                                totalAngle = 90 * (int) (totalAngle / 90);
                            } else if (totalAngle % 90 > 85) {
                                totalAngle = (int) (totalAngle / 90) * 90 + 90;
                            }
                        } else {
                            if (totalAngle % 90 > -5) {
                                totalAngle = 90 * (int) (totalAngle / 90);
                            } else if (totalAngle % 90 < -85) {
                                totalAngle = (int) (totalAngle / 90) * 90 - 90;
                            }
                        }
                        TimeUtils.performSnapFeedback(getContext());
                        snapping = true;
                        lastScale = currentScale;
                        handler.sendEmptyMessageDelayed(REFRESH_DELAY_MSG, REFRESH_DELAY_TIME);
                        // Text size is found by fitting the first 12 characters, which is one
                        // wrapped line, into the new width. The result is then converted from view
                        // pixels to source pixels.
                        float newWidth = initialRect.width() * (currentScale + 1) - SELECTED_BORDER;
                        String text = info.getText();
                        String finalText = text.length() > 12 ? text.substring(0, 12) : text;
                        float textSize = fitTextSize(info, newWidth, finalText) * bitmapWidth * sourceRect.width() / getWidth();
                        info.setTextSize(textSize);
                        info.setAngle(totalAngle);
                        rotationDelta = 0;
                        subtitleInfos.set(selectedIndex, info);
                    }
                    // While snapped, this step is skipped, so the angle and size stay fixed and
                    // rotationDelta keeps adding up until the snap is released.
                    if (!snapping) {
                        float newWidth = initialRect.width() * (currentScale + 1) - SELECTED_BORDER;
                        String text = info.getText();
                        String finalText = text.length() > 12 ? text.substring(0, 12) : text;
                        float textSize = fitTextSize(info, newWidth, finalText) * bitmapWidth * sourceRect.width() / getWidth();
                        info.setTextSize(textSize);
                        info.setAngle(totalAngle);
                        rotationDelta = 0;
                        subtitleInfos.set(selectedIndex, info);
                    }
                }
                // Movement of more than 10 px from the press marks the gesture as consumed, so
                // releasing it is not treated as a tap.
                lastPoint.set(event.getX(), event.getY());
                if (!actionConsumed) {
                    if (Math.abs(event.getX() - downX) > 10 || Math.abs(event.getY() - downY) > 10) {
                        actionConsumed = true;
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // Cancel is handled like release. Only an unconsumed tap acts: on the delete icon
                // it removes the caption; inside the box it hands a copy to the listener for
                // editing; elsewhere it reselects. Dragging the rotate icon does nothing on
                // release.
                if (selectedIndex >= 0 && selectedIndex < subtitleInfos.size()) {
                    if (!actionConsumed) {
                        if (deleting) {
                            subtitleInfos.remove(selectedIndex);
                            selectedIndex = -1;
                            dirty = true;
                        } else if (moving) {
                            // Without a listener, tapping inside the box leaves the caption in
                            // place and still selected.
                            if (listener != null) {
                                SubtitleInfo info = subtitleInfos.remove(selectedIndex);
                                listener.onInfoRemoved(new SubtitleInfo(info), selectedIndex);
                                editing = true;
                                selectedIndex = -1;
                            }
                        } else if (!rotating) {
                            selectedIndex = -1;
                            selectAt(event);
                        }
                    }
                } else if (!actionConsumed) {
                    // With nothing selected, a tap selects whatever caption is under it and is
                    // recorded as the first half of a possible double tap.
                    selectAt(event);
                    lastClickEvent = MotionEvent.obtain(event);
                }
                break;
        }
        invalidate();
        return true;
    }

    //涂鸦
    public final boolean onDoodleTouch(MotionEvent event) {
        // Touch points become source-bitmap pixels by adding the crop offset and multiplying by
        // the bitmap size. For example, x=540 in a 1080-wide view with crop left 0.25, width 0.5
        // and bitmap width 2000 maps to 2000 × (0.25 + 0.25) = 1000.
        downX = event.getX();
        downY = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (listener != null) {
                    listener.onDown();
                }
                currentPath = new Path();
                doodlePaint = createDoodlePaint();
                currentPath.moveTo(bitmapWidth * (downX * sourceRect.width() / getWidth() + sourceRect.left), bitmapHeight * (downY * sourceRect.height() / getHeight() + sourceRect.top));
                prevX = downX;
                prevY = downY;
                break;
            case MotionEvent.ACTION_MOVE:
                if (listener != null) {
                    listener.onMove();
                }
                // Moves of 5 px or less on both axes are skipped without updating the previous
                // point, so small jitter adds up until it passes the limit.
                if (Math.abs(prevX - downX) <= 5 && Math.abs(prevY - downY) <= 5) {
                    break;
                }
                // Smooths the stroke with a quadratic curve controlled by the previous point and
                // ending halfway to the current one.
                currentPath.quadTo(bitmapWidth * (prevX * sourceRect.width() / getWidth() + sourceRect.left), bitmapHeight * (prevY * sourceRect.height() / getHeight() + sourceRect.top), bitmapWidth * ((prevX + downX) / 2f * sourceRect.width() / getWidth() + sourceRect.left), bitmapHeight * ((prevY + downY) / 2f * sourceRect.height() / getHeight() + sourceRect.top));
                prevX = downX;
                prevY = downY;
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                if (listener != null) {
                    listener.onUp();
                }
                // A new stroke empties the redo stack, and the stroke is stored with copied path
                // and paint so later settings do not change it.
                undoneDoodles.clear();
                currentPath.lineTo(bitmapWidth * (prevX * sourceRect.width() / getWidth() + sourceRect.left), bitmapHeight * (prevY * sourceRect.height() / getHeight() + sourceRect.top));
                doodleInfos.add(new DoodleInfo(new Path(currentPath), new Paint(eraser ? eraserPaint : doodlePaint)));
                currentPath = null;
                dirty = true;
                break;
        }
        invalidate();
        return true;
    }

    /**
     * Recycles the strokes and nulls both lists, so the view must not be drawn or touched after
     * this; all pending handler messages are dropped.
     */
    public void release() {
        for (int i = 0; i < doodleInfos.size(); i++) {
            doodleInfos.get(i).recycle();
        }
        doodleInfos.clear();
        doodleInfos = null;
        subtitleInfos.clear();
        subtitleInfos = null;
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Sets the on-screen text size limit, in view pixels, that drawSubtitle applies.
     */
    public void setMaxEmoji(float maxTextSize) {
        this.maxTextSize = maxTextSize;
    }

    /**
     * Callbacks for the host: onDown, onMove and onUp fire on each doodle touch event.
     * onInfoRemoved hands over a copy and the old index of a caption tapped for editing, and
     * onDoubleTap reports a double tap outside the selected caption.
     */
    public interface Listener {
        void onMove();

        void onDown();

        void onUp();

        void onInfoRemoved(SubtitleInfo subtitleInfo, int index);

        void onDoubleTap();
    }
}
