/*
 * Draws freehand doodles and movable, rotatable text captions over a cropped image, and turns
 * touches into edits of both. Doodle strokes are stored in the full image's pixel space, and
 * caption centers are stored as fractions in the same space as baseRect. Each draw renders all
 * strokes to an image-sized bitmap, crops that bitmap to baseRect and scales it to the view width.
 * It then lays out every caption, records each caption's on-screen box and draws the selected
 * caption's controls. onTouchEvent sends touches to onDoodleTouch in mode 1 and to onSubtitleTouch
 * in mode 2, and both hit-test against the boxes and icon rectangles from the last draw. baseRect,
 * baseWidth and baseHeight must be set before the first draw, as setInfos does.
 */
package com.dalrivio.lite.demo.editpicture.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

import com.dalrivio.lite.R;
import com.dalrivio.lite.demo.editpicture.model.SubtitleInfo;

import java.util.ArrayList;
import java.util.List;

import unnamed.DoodleInfo;
import unnamed.EditDataModel;

/**
 * 文件描述：自定义字幕View
 */
public class SubtitleView extends View {

    /**
     * Kept so the vibrator service can be looked up when a rotation snaps.
     */
    public Context context;
    public final int maxLength = 200;
    /**
     * mode=1 涂鸦
     * mode=2 字幕
     */
    public int mode = 1;
    /**
     * Doodle touches fire onDown, onMove and onUp; caption touches fire onDoubleTap and
     * onInfoDraggedOut. Null is allowed and is checked before every call.
     */
    public SubtitleListener listener;
    public ArrayList<SubtitleInfo> subtitleInfos = new ArrayList<>();
    /**
     * On-screen box of each caption from the last onDraw, index-aligned with subtitleInfos. Hit
     * tests read these, so they follow the most recent layout.
     */
    public ArrayList<Rect> subtitleRects = new ArrayList<>();
    /**
     * Scratch buffer, refilled for each caption in onDraw just before drawSubtitleText reads it.
     */
    public List<String> lines = new ArrayList<>();//从文本对象分割出来的字幕
    public Paint textPaint = new Paint();//绘制文本画笔
    public Paint borderPaint = new Paint();//绘制边框画笔
    /**
     * Reused per caption: grown line by line, then shifted and padded into the on-screen box.
     */
    public Rect textBounds = new Rect();
    /**
     * -1 means nothing is selected; otherwise an index into both subtitleInfos and subtitleRects.
     */
    public int selectedIndex;//定义选中第几个字幕
    public Bitmap rotateIcon = null;
    public Bitmap deleteIcon = null;
    /**
     * Icon hit areas written by drawControls in the caption's unrotated frame, so checkTouchTarget
     * compares them against a touch point that has been rotated back.
     */
    public RectF rotateRect = new RectF();
    public RectF deleteRect = new RectF();
    public int iconWidth;
    public int iconHeight;
    /**
     * While true in mode 2, onTouchEvent refuses every touch; it is set after a caption is handed
     * to the listener.
     */
    public boolean editing = false;
    public ArrayList<DoodleInfo> doodleInfos = new ArrayList<>();
    /**
     * Redo stack filled by undo; committing a new stroke empties it.
     */
    public ArrayList<DoodleInfo> undoneDoodleInfos = new ArrayList<>();//点击撤销后所撤销的涂鸦
    public Paint doodlePaint;
    /**
     * Image-sized layer rebuilt on each draw; the eraser clears pixels only in this layer, not in
     * whatever lies under the view.
     */
    public Bitmap doodleBitmap;
    public int doodleColor = Color.BLACK;
    public int doodleAlpha = 255;
    public float doodleWidth = 5f;
    /**
     * Stroke in progress, in image pixel coordinates; null between gestures.
     */
    public Path currentPath;
    /**
     * Last accepted finger position in view coordinates; used as the curve control point.
     */
    public float lastPathX;
    public float lastPathY;
    /**
     * In caption mode, the position of the last down event; in doodle mode, the current finger
     * position.
     */
    public float touchX;
    public float touchY;
    public Paint eraserPaint;    // 橡皮擦画笔
    public boolean eraser = false;

    /**
     * Crop area as fractions of the full image, used to map view coordinates to image pixels and
     * caption positions to the screen.
     */
    public RectF baseRect;
    public int baseWidth;
    public int baseHeight;
    /**
     * Set by each edit, cleared by setInfos, reported by hasUnsavedChanges.
     */
    public boolean dirty = false;

    /**
     * Target hit by the current caption gesture, decided on down by checkTouchTarget; at most one
     * of the three flags is true.
     */
    public boolean isDraggingBody = false;
    public boolean isDeleting = false;
    public boolean isRotating = false;
    /**
     * Becomes true once the finger moves more than 10 px from the down point or is held for a
     * second; a moved gesture triggers no tap action on release.
     */
    public boolean moved = false;
    /**
     * Copy of the selected box at touch down, so resizing scales from the starting width rather
     * than compounding on each move.
     */
    public Rect startRect;
    /**
     * Rotation re-read from the caption at the start of each rotate move event.
     */
    public float initialRotation = 0;
    //记录吸附
    public boolean snapping = false;
    //记录手指触摸的坐标
    public PointF lastTouchPoint = new PointF(0, 0);
    //记录吸附时的缩放比例
    public float rotationOffset = 0;
    //记录累计的图标旋转角度
    public float accumulatedAngle = 0f;


    public SubtitleView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }


    /**
     * Sets up the paints and loads both control icons; the rotate icon's size is used for the hit
     * areas of both icons.
     */
    public final void init() {

        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setAntiAlias(true);

        borderPaint.setColor(0xFF03A9F4);//边框颜色
        borderPaint.setStrokeWidth(3);
        borderPaint.setPathEffect(new DashPathEffect(new float[]{5, 3}, 0));
        // 设置抗锯齿
        borderPaint.setAntiAlias(true);
        borderPaint.setStyle(Paint.Style.STROKE);

        rotateIcon = BitmapFactory.decodeResource(getResources(), R.drawable.veliteuisdk_subtitle_effect_controller_new);
        deleteIcon = BitmapFactory.decodeResource(getResources(), R.drawable.veliteuisdk_subtitle_effect_delete_new);
        iconWidth = rotateIcon.getWidth();
        iconHeight = rotateIcon.getHeight();

        eraserPaint = new Paint();
        // Zero alpha with DST_IN multiplies the destination by zero, so a stroke drawn with this
        // paint clears the doodle layer under it; its width stays fixed at 20 regardless of
        // doodleWidth.
        eraserPaint.setAlpha(0);
        eraserPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        eraserPaint.setAntiAlias(true);
        eraserPaint.setDither(true);
        eraserPaint.setStyle(Paint.Style.STROKE);
        eraserPaint.setStrokeJoin(Paint.Join.ROUND);
        eraserPaint.setStrokeCap(Paint.Cap.ROUND);
        eraserPaint.setStrokeWidth(20);

    }

    /**
     * Built at each stroke start from the current color, width and alpha, so setter calls made
     * later affect only new strokes.
     */
    public final Paint createDoodlePaint() {
        Paint paint = new Paint(Paint.DITHER_FLAG);
        paint.setColor(doodleColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(doodleWidth);
        // 设置抗锯齿
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setAlpha(doodleAlpha);
        return paint;
    }

    /**
     * 添加字幕数据
     */
    public void addInfo(SubtitleInfo info) {
        // The new caption becomes selected and, since captions are drawn in list order, it is
        // drawn on top.
        subtitleInfos.add(info);
        selectedIndex = subtitleInfos.size() - 1;
        editing = false;
        dirty = true;
        invalidate();
    }

    /**
     * 在指定位置插入字幕数据
     */
    public void insertInfo(SubtitleInfo info, int index) {
        // index must be in 0..size or ArrayList throws; the inserted caption becomes selected.
        subtitleInfos.add(index, info);
        selectedIndex = index;
        editing = false;
        dirty = true;
        invalidate();
    }

    /**
     * Switches to caption mode in either case; turning editing on also drops the selection so no
     * controls are drawn.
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
     * Resets all state from the model: lists and selection cleared, doodle mode, not dirty. The
     * model's items are added to this view's own lists, so the list objects are separate but the
     * elements are shared.
     */
    public void setInfos(EditDataModel model) {
        subtitleInfos.clear();
        doodleInfos.clear();
        undoneDoodleInfos.clear();

        editing = false;
        selectedIndex = -1;
        mode = 1;

        baseRect = new RectF(model.getCropRect());
        baseWidth = model.getWidth();
        baseHeight = model.getHeight();

        ArrayList<SubtitleInfo> mediaInfos = model.getSubtitleInfos();
        if (mediaInfos != null && mediaInfos.size() > 0) {
            subtitleInfos.addAll(mediaInfos);
        }

        ArrayList<DoodleInfo> infos = model.getDoodleInfos();
        if (infos != null && infos.size() > 0) {
            doodleInfos.addAll(infos);
        }

        dirty = false;
        invalidate();
    }

    /**
     * Changing mode drops the caption selection.
     */
    public void setType(int type) {
        this.mode = type;
        selectedIndex = -1;
        invalidate();
    }

    /**
     * Calls recycle on each stroke, empties the stroke and caption lists and cancels a pending
     * snap timeout. It neither redraws nor touches the redo stack.
     */
    public void clearDoodles() {
        for (int i = 0; i < doodleInfos.size(); i++) {
            doodleInfos.get(i).recycle();
        }
        doodleInfos.clear();
        subtitleInfos.clear();
        handler.removeMessages(101);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // 绘制涂鸦
        drawDoodles(canvas);


        // Doodles are drawn even when there are no captions; returning here also skips
        // drawControls.
        if (subtitleInfos == null || subtitleInfos.size() <= 0) {
            return;
        }


        // Rebuilt every frame so its indices line up with subtitleInfos again after adds, inserts
        // or removals.
        subtitleRects.clear();
        for (SubtitleInfo info : subtitleInfos) {
            lines.clear();
            //获取字幕文本
            String text = info.getText();
            String[] lineArr = text.split("\n");

            //每行最多12个文字，超过则换行
            for (String line : lineArr) {
                // Hard wrap by character count: a 30-character line becomes rows of 12, 12 and 6,
                // a 24-character line becomes exactly two rows, and an empty line stays as one
                // empty row.
                if (line.length() < 12) {
                    lines.add(line);
                } else {
                    int cha = line.length() / 12;
                    for (int i = 0; i < cha; i++) {
                        lines.add(line.substring(12 * i, 12 * (i + 1)));
                    }
                    if (line.length() % 12 != 0) {
                        lines.add(line.substring(12 * cha));
                    }
                }

            }
            drawSubtitleText(canvas, info);
        }
        // Drawn after all captions so the selected frame and icons sit on top.
        drawControls(canvas);

    }

    /**
     * Replays the saved strokes plus the live one onto a fresh image-sized bitmap, cuts out the
     * crop and scales it uniformly to the view width. Example: a 1000x800 image with baseRect
     * spanning 0.1 to 0.9 on both axes gives an 800x640 cut at (100, 80); a 400 px wide view
     * scales that by 0.5 to 400x320, drawn at the top-left.
     */
    public final void drawDoodles(Canvas canvas) {
        canvas.save();
        //bitmap不为null，并且没有被回收!
        if (doodleBitmap != null && !doodleBitmap.isRecycled()) {
            // The previous frame's layer is released before a new one is allocated.
            doodleBitmap.recycle();
            doodleBitmap = null;
        }
        doodleBitmap = Bitmap.createBitmap(baseWidth, baseHeight, Bitmap.Config.ARGB_8888);

        Canvas doodleCanvas = new Canvas(doodleBitmap);

        for (int i = 0; i < doodleInfos.size(); i++) {
            DoodleInfo doodleInfo = doodleInfos.get(i);
            doodleCanvas.drawPath(doodleInfo.getPath(), doodleInfo.getPaint());
        }
        if (currentPath != null) {
            // The live stroke is previewed with whichever paint the current eraser flag selects.
            doodleCanvas.drawPath(currentPath, eraser ? eraserPaint : doodlePaint);
        }
        //缩放如最终画板
        int w = (int) (baseWidth * baseRect.width());
        int h = (int) (baseHeight * baseRect.height());
        int x = (int) (baseWidth * baseRect.left);
        int y = (int) (baseHeight * baseRect.top);

        Bitmap bmp = Bitmap.createBitmap(doodleBitmap, x, y, w, h);

        float scale = (getWidth() + 0F) / (bmp.getWidth() + 0F);
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        Bitmap result = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, false);
        if (result != null) {
            canvas.drawBitmap(result, 0, 0, null);
        }
        canvas.restore();
    }

    public final void drawSubtitleText(Canvas canvas, SubtitleInfo info) {

        if (lines == null || lines.size() <= 0) {
            return;
        }

        // The stored size is in image pixels and is scaled by view width over crop width in
        // pixels. Example: size 40 with an 800 px crop on a 400 px view draws at 20.
        textPaint.setTextSize(info.getTextSize() * getWidth() / (baseWidth * baseRect.width()));

        textPaint.setColor(info.getColor());

        /**
         * 设置字体 加粗 倾斜
         */
        Typeface typeface;
        // Editable adds bold and visible adds italic, the same choice fitTextSize makes, so
        // measuring and drawing use one face.
        if (info.isEditable() && info.isVisible()) {
            typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD_ITALIC);
        } else if (info.isEditable() && !info.isVisible()) {
            typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD);
        } else if (!info.isEditable() && info.isVisible()) {
            typeface = Typeface.create(Typeface.DEFAULT, Typeface.ITALIC);
        } else {
            typeface = Typeface.create(Typeface.DEFAULT, Typeface.NORMAL);
        }
        textPaint.setTypeface(typeface);

        int spacingY = 10;
        textBounds.set(0, 0, 0, 0);
        Rect lineBounds = new Rect();
        Paint.FontMetricsInt fontMetricsInt = textPaint.getFontMetricsInt();
        // Top-to-bottom metric height gives every row the same height for a given size, even when
        // its glyphs are short.
        int fontHeight = Math.abs(fontMetricsInt.top) + Math.abs(fontMetricsInt.bottom);
        for (int i = 0; i < lines.size(); i++) {
            String line = lines.get(i);
            textPaint.getTextBounds(line, 0, line.length(), lineBounds);
            int expectHeight = Math.max(fontHeight, lineBounds.height());
            // An empty line measures zero height, so it is given a full row and still takes
            // vertical space.
            if (lineBounds.height() <= 0) {
                lineBounds.set(0, 0, 0, expectHeight);
            }
            expandRect(textBounds, lineBounds, spacingY, fontHeight);
        }

        // Converts the fractional center to view pixels, then shifts by half the box. Example:
        // baseRect left 0.1 and width 0.8 with positionX 0.5 on an 800 px view gives 400, so a 200
        // px wide box starts at 300.
        int offsetX = (int) ((info.getPositionX() - baseRect.left) * getWidth() / baseRect.width() - textBounds.width() / 2);
        int offsetY = (int) ((info.getPositionY() - baseRect.top) * getHeight() / baseRect.height() - textBounds.height() / 2);
        textBounds.offset(offsetX, offsetY);
        // Adds 10 px of padding on every side; the rotate gesture subtracts these 20 px again when
        // turning a box width into a text width.
        textBounds.set(textBounds.left - spacingY, textBounds.top - spacingY, textBounds.right + spacingY, textBounds.bottom + spacingY);
        subtitleRects.add(new Rect(textBounds));

        canvas.save();
        //旋转
        canvas.rotate(info.getRotation(), textBounds.centerX(), textBounds.centerY());
        // The glyph box center sits (top+bottom)/2 from the baseline, so placing the baseline at
        // row center plus fontHeight/2 minus bottom centers the text vertically in its row.
        float xOffset = fontHeight / 2F - fontMetricsInt.bottom;
        // Rows split the padded box evenly, so each row also takes a share of the padding.
        float lineHeight = (float) textBounds.height() / (lines.size() + 0F);
        float lineY = lineHeight / 2F + (float) textBounds.top + xOffset;
        for (int i = 0; i < lines.size(); i++) {
            //文字居中
            canvas.drawText(lines.get(i), textBounds.centerX(), lineY, textPaint);
            lineY += lineHeight;
        }
        canvas.restore();
    }

    /**
     * Draws the dashed frame and icons inside the caption's rotation, with delete centered on the
     * top-left corner and rotate on the bottom-right. The icon rectangles are stored unrotated,
     * the frame checkTouchTarget tests in.
     */
    public final void drawControls(Canvas canvas) {
        if (selectedIndex < 0 || selectedIndex >= subtitleInfos.size()) return;

        SubtitleInfo info = subtitleInfos.get(selectedIndex);
        // Relies on subtitleRects from this same onDraw pass, which holds one entry per caption.
        Rect rect = subtitleRects.get(selectedIndex);

        canvas.save();
        canvas.rotate(info.getRotation(), rect.centerX(), rect.centerY());
        canvas.drawRoundRect(new RectF(rect), 0, 0, borderPaint);
        rotateRect.set(rect.right - iconWidth / 2, rect.bottom - iconHeight / 2, rect.right + iconWidth / 2, rect.bottom + iconHeight / 2);
        canvas.drawBitmap(rotateIcon, null, rotateRect, null);
        deleteRect.set(rect.left - iconWidth / 2, rect.top - iconHeight / 2, rect.left + iconWidth / 2, rect.top + iconHeight / 2);
        canvas.drawBitmap(deleteIcon, null, deleteRect, null);
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // && binds before ||, so this refuses touches while editing in caption mode and any event
        // with two or more pointers in either mode; returning false leaves those events to the
        // parent.
        if (mode == 2 && editing || event.getPointerCount() > 1) {
            return false;
        }
        if (mode == 2) {
            return onSubtitleTouch(event);
        } else if (mode == 1) {
            return onDoodleTouch(event);
        }
        return false;
    }

    /**
     * Copies obtained from the events and kept for double-tap timing across gestures.
     */
    public MotionEvent lastUpEvent;
    public MotionEvent lastDownEvent;


    /**
     * Down starts a fresh path and pen, move extends it, and up or cancel commits it to
     * doodleInfos.
     */
    public final boolean onDoodleTouch(MotionEvent event) {
        touchX = event.getX();
        touchY = event.getY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (listener != null) {
                    listener.onDown();
                }
                currentPath = new Path();
                doodlePaint = createDoodlePaint();
                // View-to-image mapping: image x = baseWidth * (viewX * crop width / view width +
                // crop left). With a 400 px view, crop left 0.1, crop width 0.8 and a 1000 px
                // image, view x 200 maps to 500.
                currentPath.moveTo(baseWidth * (touchX * baseRect.width() / getWidth() + baseRect.left), baseHeight * (touchY * baseRect.height() / getHeight() + baseRect.top));
                lastPathX = touchX;
                lastPathY = touchY;
                break;

            case MotionEvent.ACTION_MOVE:
                if (listener != null) {
                    listener.onMove();
                }
                // Moves of 5 px or less on both axes are skipped. Otherwise a quadratic curve runs
                // to the midpoint of the last and current points, with the last point as control,
                // which smooths the stroke.
                if (Math.abs(lastPathX - touchX) > 5 || Math.abs(lastPathY - touchY) > 5) {
                    currentPath.quadTo(
                            baseWidth * (lastPathX * baseRect.width() / getWidth() + baseRect.left),
                            baseHeight * (lastPathY * baseRect.height() / getHeight() + baseRect.top),
                            baseWidth * ((touchX + lastPathX) / 2 * baseRect.width() / getWidth() + baseRect.left),
                            baseHeight * ((touchY + lastPathY) / 2 * baseRect.height() / getHeight() + baseRect.top)
                    );
                    lastPathX = touchX;
                    lastPathY = touchY;
                }
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (listener != null) {
                    listener.onUp();
                }
                // A committed stroke makes the redo history invalid.
                undoneDoodleInfos.clear();
                // Each curve ends at a midpoint, so this line closes the gap to the last accepted
                // point. The stroke is then saved with copies of the path and paint, and the
                // eraser flag at release decides which paint is copied.
                currentPath.lineTo(baseWidth * (lastPathX * baseRect.width() / getWidth() + baseRect.left), baseHeight * (lastPathY * baseRect.height() / getHeight() + baseRect.top));
                // 创建新的DoodleInfo对象
                DoodleInfo doodleInfo = new DoodleInfo(new Path(currentPath), new Paint(eraser ? eraserPaint : doodlePaint));
                doodleInfos.add(doodleInfo);
                currentPath = null;
                dirty = true;
                break;
        }

        invalidate();
        return true;
    }

    /**
     * Message 101 is the snap timeout: sent 500 ms after a rotation snaps, it ends snapping so the
     * caption follows the finger again.
     */
    public Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 101) {
                snapping = false;
            }
            return false;
        }
    });

    /**
     * Posted for 1000 ms on each caption touch down; marking the gesture as moved means a long
     * hold triggers no tap action on release.
     */
    public Runnable longPressRunnable = new Runnable() {
        @Override
        public void run() {
            moved = true;
        }
    };

    /**
     * Down classifies the target against the selected caption, move drags it or rotates and scales
     * it, and a release without movement deletes the caption, hands it out or changes the
     * selection.
     */
    public final boolean onSubtitleTouch(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                moved = false;
                snapping = false;
                //记录手指触摸点坐标
                lastTouchPoint.set(event.getX(), event.getY());
                // Also resets the gesture flags and rotation accumulators and saves startRect.
                checkTouchTarget(event);
                //长按
                removeCallbacks(longPressRunnable);
                postDelayed(longPressRunnable, 1000);
                // Double-tap is checked only when the press hit none of the selected caption's
                // targets: the saved release and this press must be at most 200 ms and under 100
                // px apart.
                if (!isDraggingBody && !isDeleting && !isRotating) {
                    if (lastUpEvent != null && lastDownEvent != null && isDoubleTap(lastUpEvent, event)) {
                        if (listener != null) {
                            listener.onDoubleTap();
                        }
                    }
                }
                lastDownEvent = MotionEvent.obtain(event);
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                if (isDraggingBody) {
                    float dx = event.getX() - lastTouchPoint.x;
                    // Drag converts the view pixel delta to crop fractions. Example: 40 px on an
                    // 800 px view with crop width 0.8 moves positionX by 0.04.
                    float dy = event.getY() - lastTouchPoint.y;
                    if (selectedIndex >= 0 && selectedIndex < subtitleInfos.size()) {
                        SubtitleInfo info = subtitleInfos.get(selectedIndex);
                        info.setPositionX(info.getPositionX() + dx * baseRect.width() / getWidth());
                        info.setPositionY(info.getPositionY() + dy * baseRect.height() / getHeight());
                        subtitleInfos.set(selectedIndex, info);
                    }
                } else if (isRotating) {
                    // 获取初始旋转角度
                    initialRotation = subtitleInfos.get(selectedIndex).getRotation();
                    SubtitleInfo info = subtitleInfos.get(selectedIndex);
                    Rect rect = subtitleRects.get(selectedIndex);

                    // 计算字幕框的中心点
                    float centerX = rect.centerX();
                    float centerY = rect.centerY();

                    // 计算手指与中心点之间的距离,旋转后会改变
                    double lastDistance = Math.sqrt(Math.pow(touchX - centerX, 2) + Math.pow(touchY - centerY, 2));
                    // touchX and touchY still hold the down point, so the scale is measured from
                    // the gesture start. Example: distance 100 at down and 150 now gives fontScale
                    // 0.5.
                    double currentDistance = Math.sqrt(Math.pow(event.getX() - centerX, 2) + Math.pow(event.getY() - centerY, 2));

                    // 计算距离的变化百分比
                    float fontScale = (float) ((currentDistance - lastDistance) / lastDistance);

                    // While snapped, a pull that changes the distance by more than 30 percent
                    // releases the snap; a smaller pull keeps the scale saved at the snap.
                    if (snapping) {
                        //判断拉动了多少
                        if (Math.abs(fontScale) > 0.3) {
                            handler.removeMessages(101);
                            snapping = false;
                        } else {
                            //吸附后记录偏移量
                            fontScale = rotationOffset;
                        }
                    }

                    // 获取旋转前坐标和旋转后坐标的角度
                    double angle1 = Math.atan2(event.getY() - centerY, event.getX() - centerX);
                    // Measured against the previous move point, so angleChange is the step since
                    // the last event, in degrees.
                    double angle2 = Math.atan2(lastTouchPoint.y - centerY, lastTouchPoint.x - centerX);
                    // 计算角度变化
                    float angleChange = (float) ((float) (angle1 - angle2) * 180 / Math.PI);

                    // 累计角度变化
                    accumulatedAngle += angleChange;

                    // 设置旋转角度为初始角度加累计角度
                    float newRotation = initialRotation + accumulatedAngle;

                    // While snapped, nothing resets accumulatedAngle, so steps add up, and turning
                    // more than 10 degrees away releases the snap.
                    if (snapping) {
                        //旋转超过10度时取消吸附
                        if (Math.abs(accumulatedAngle) > 10) {
                            handler.removeMessages(101);
                            snapping = false;
                        }
                    }

                    // 角度接近90度的倍数时，触发旋转吸附效果
                    if (!snapping) {
                        // Snaps only when the starting angle is at least 5 degrees from a multiple
                        // of 90 and the new angle lands within 5 of one. Java's % keeps the sign,
                        // so negative angles take the second branch. Example: 83 to 86 snaps to
                        // 90; -83 to -87 gives (int)(-87/90)=0, so -90. Once snapped, the start is
                        // a multiple of 90 and cannot snap again at once.
                        if (Math.abs(initialRotation % 90) >= 5 && Math.abs(initialRotation % 90) <= 85) {
                            if (Math.abs(newRotation % 90) < 5 || Math.abs(newRotation % 90) > 85) {
                                if (newRotation > 0) {
                                    float newRotation2 = newRotation % 90;
                                    if (newRotation2 < 5) {
                                        newRotation = (int) (newRotation / 90) * 90;
                                    } else if (newRotation2 > 85) {
                                        newRotation = (int) (newRotation / 90) * 90 + 90;
                                    }
                                } else {
                                    float newRotation2 = newRotation % 90;
                                    if (newRotation2 > -5) {
                                        newRotation = (int) (newRotation / 90) * 90;
                                    } else if (newRotation2 < -85) {
                                        newRotation = (int) (newRotation / 90) * 90 - 90;
                                    }
                                }
                                // A 40 ms haptic tick; VibrationEffect needs API 26, and older
                                // releases use the duration overload.
                                Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                    vibrator.vibrate(VibrationEffect.createOneShot(40, VibrationEffect.DEFAULT_AMPLITUDE));
                                } else {
                                    vibrator.vibrate(40);
                                }
                                // Saves the scale in effect at the snap and schedules the 500 ms
                                // timeout, then applies the snapped angle and size at once.
                                snapping = true;
                                //保存当前偏移量
                                rotationOffset = fontScale;
                                handler.sendEmptyMessageDelayed(101, 500);

                                // 更新字幕大小
                                float newFontSize = (float) startRect.width() * (fontScale + 1) - 20;
                                // Box width minus the 20 px padding becomes the target text width,
                                // and the first 12 characters (one wrapped row) are fitted to it.
                                // The view-pixel size is converted back to image pixels, the
                                // inverse of drawSubtitleText. Example: startRect width 220 and
                                // fontScale 0.5 give 310 px.
                                String string = info.getText();
                                if (string.length() > 12) {
                                    string = string.substring(0, 12);
                                }
                                float s = fitTextSize(info, newFontSize, string);
                                // fitTextSize returns 0 for empty text, in which case the stored
                                // size is left as it was.
                                if (string.length() > 0) {
                                    info.setTextSize(s * baseWidth * baseRect.width() / getWidth());
                                }
                                info.setRotation(newRotation);
                                accumulatedAngle = 0;
                                subtitleInfos.set(selectedIndex, info);
                            }
                        }
                    }
                    // When not snapped, the scaled size and new rotation are applied; resetting
                    // accumulatedAngle makes the next event add only its own step.
                    if (!snapping) {
                        // 更新字幕大小
                        float newFontSize = (float) startRect.width() * (fontScale + 1) - 20;
                        String string = info.getText();
                        if (string.length() > 12) {
                            string = string.substring(0, 12);
                        }
                        float s = fitTextSize(info, newFontSize, string);
                        if (string.length() > 0) {
                            info.setTextSize(s * baseWidth * baseRect.width() / getWidth());
                        }
                        info.setRotation(newRotation);
                        accumulatedAngle = 0;
                        subtitleInfos.set(selectedIndex, info);
                    }
                }
                //记录上一个点
                lastTouchPoint.set(event.getX(), event.getY());
                // Remembered for the next move's angle step. Movement is judged against the down
                // point, over 10 px on either axis.
                if (!moved) {
                    if (Math.abs(event.getX() - touchX) > 10 || Math.abs(event.getY() - touchY) > 10) {
                        moved = true;
                    }
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                // A release without movement acts on the target chosen at down.
                if (selectedIndex >= 0 && selectedIndex < subtitleInfos.size()) {
                    if (!moved) {
                        // Later captions shift down one index; subtitleRects matches again after
                        // the next draw.
                        if (isDeleting) {
                            subtitleInfos.remove(selectedIndex);
                            selectedIndex = -1;
                            dirty = true;
                        } else if (isDraggingBody) {
                            // With a listener, the caption is taken out of the list and a copy is
                            // passed with its former index; editing then blocks touches. Without a
                            // listener nothing happens.
                            if (listener != null) {
                                SubtitleInfo info = new SubtitleInfo(subtitleInfos.remove(selectedIndex));
                                listener.onInfoDraggedOut(info, selectedIndex);
                                editing = true;
                                selectedIndex = -1;
                            }
                        } else if (!isRotating) {
                            // A tap outside the box and icons drops the selection, then selects
                            // any caption under the finger.
                            selectedIndex = -1;
                            selectInfoAt(event);
                        }
                    }
                } else if (!moved) {
                    // With no selection, a tap selects a caption under the finger, and its release
                    // is kept for double-tap timing.
                    selectInfoAt(event);
                    lastUpEvent = MotionEvent.obtain(event);
                }
                break;
            }
        }
        invalidate();
        return true;
    }

    /**
     * Each touch is rotated back around the caption's box center before the box test, so hits
     * follow the rotated shape. Edges are exclusive, and among overlapping boxes the lowest index
     * wins.
     */
    public final void selectInfoAt(MotionEvent event) {
        touchX = event.getX();
        touchY = event.getY();
        for (int i = 0; i < subtitleInfos.size(); i++) {
            SubtitleInfo info = subtitleInfos.get(i);
            Rect rect = subtitleRects.get(i);
            // 计算字幕框的中心点
            float centerX = rect.centerX();
            float centerY = rect.centerY();
            Point point = new Point((int) touchX, (int) touchY);

            //获取逆向旋转后的坐标
            Point afterPoint = rotatePoint(point, new Point((int) centerX, (int) centerY), -info.getRotation());
            int x = afterPoint.x;
            int y = afterPoint.y;
            if (x > rect.left && x < rect.right && y > rect.top && y < rect.bottom) {
                selectedIndex = i;

                break;
            }
        }
    }

    /**
     * Counts up from size 1 in steps of 1 until the text no longer measures narrower than width,
     * then returns the last size that did. Example: text measuring 10 px per size unit with width
     * 310 stops at 31 and returns 30. Empty text, or text already too wide at size 1, returns 0.
     */
    public static float fitTextSize(SubtitleInfo info, float width, String text) {
        Paint paint = new Paint();
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setAntiAlias(true);
        Typeface typeface;
        if (info.isEditable() && info.isVisible()) {
            typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD_ITALIC);
        } else if (info.isEditable() && !info.isVisible()) {
            typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD);
        } else if (!info.isEditable() && info.isVisible()) {
            typeface = Typeface.create(Typeface.DEFAULT, Typeface.ITALIC);
        } else {
            typeface = Typeface.create(Typeface.DEFAULT, Typeface.NORMAL);
        }
        paint.setTypeface(typeface);
        paint.setTextSize(1);
        TextPaint textPaint = new TextPaint(paint);
        float textSize = textPaint.getTextSize();
        while (text.length() > 0 && textPaint.measureText(text) < width) {
            textSize++;
            textPaint.setTextSize(textSize);
        }
        return textSize - 1;
    }

    /**
     * The first argument is the earlier release and the second the new press; the squared distance
     * is compared with 100 squared to avoid a square root.
     */
    public final boolean isDoubleTap(MotionEvent lastUpEvent, MotionEvent lastDownEvent) {
        // 检查两次点击的时间间隔是否满足双击条件
        if (lastDownEvent.getEventTime() - lastUpEvent.getEventTime() > 200L) {
            return false;
        }
        //计算两次点击的位置之间的距离，判断是否在同一个点击位置
        int dx = (int) lastUpEvent.getX() - (int) lastDownEvent.getX();
        int dy = (int) lastUpEvent.getY() - (int) lastDownEvent.getY();
        return (dx * dx + dy * dy) < 100 * 100;
    }

    /**
     * Resets per-gesture state, and if a caption is selected, saves startRect and rotates the
     * touch back into the box's frame.
     */
    public final void checkTouchTarget(MotionEvent event) {
        touchX = event.getX();
        touchY = event.getY();
        isDraggingBody = false;
        isDeleting = false;
        isRotating = false;
        rotationOffset = 0;
        accumulatedAngle = 0f;

        if (selectedIndex < 0 || selectedIndex >= subtitleInfos.size()) return;
        SubtitleInfo info = subtitleInfos.get(selectedIndex);
        Rect rect = subtitleRects.get(selectedIndex);
        startRect = new Rect(rect);

        // 计算字幕框的中心点
        float centerX = rect.centerX();
        float centerY = rect.centerY();
        Point point = new Point((int) touchX, (int) touchY);

        Point afterPoint = rotatePoint(point, new Point((int) centerX, (int) centerY), -info.getRotation());
        int x = afterPoint.x;
        int y = afterPoint.y;

        // The target is the area from the delete icon's top-left to the rotate icon's
        // bottom-right, widened by 20 px. Its top-left corner zone means delete, its bottom-right
        // zone means rotate, and the rest means drag; a touch outside sets no flag.
        int tapMargin = 20;
        if (x > deleteRect.left - tapMargin && x < rotateRect.right + tapMargin &&
                y > deleteRect.top - tapMargin && y < rotateRect.bottom + tapMargin) {
            if (x < deleteRect.right + tapMargin && y < deleteRect.bottom + tapMargin) {
                isDeleting = true;
            } else if (x > rotateRect.left - tapMargin && y > rotateRect.top - tapMargin) {
                isRotating = true;
            } else {
                isDraggingBody = true;
            }
        }
    }

    //计算旋转后字幕框的坐标
    public final Point rotatePoint(Point point, Point center, float orientation) {
        // 将点的坐标转换为相对于中心点的坐标

        float radians = (float) (orientation * Math.PI / 180.0f);
        // Standard 2D rotation about center by orientation degrees. With y pointing down, positive
        // angles turn clockwise like Canvas.rotate, so callers pass the negated caption rotation
        // to undo it. Results are truncated to int.
        float cosTheta = (float) Math.cos(radians);
        float sinTheta = (float) Math.sin(radians);

        // 计算旋转后的坐标
        float newX = (point.x - center.x) * cosTheta - (point.y - center.y) * sinTheta + center.x;
        float newY = (point.x - center.x) * sinTheta + (point.y - center.y) * cosTheta + center.y;

        return new Point((int) newX, (int) newY);
    }

    /**
     * Touch events arrive on the UI thread, so these callbacks run there.
     */
    public interface SubtitleListener {
        void onDown();

        void onMove();

        void onUp();

        void onDoubleTap();

        void onInfoDraggedOut(SubtitleInfo info, int index);
    }

    public int getType() {
        return mode;
    }

    /**
     * Moves the newest stroke onto the redo stack; nothing happens when there are no strokes.
     */
    public void undo() {
        if (doodleInfos.size() > 0) {
            dirty = true;
            // 获取最后一个DoodleInfo对象
            DoodleInfo lastInfo = doodleInfos.remove(doodleInfos.size() - 1);
            // 将该DoodleInfo对象添加到undoneDoodleInfos列表中，以便通过redo()方法恢复它
            undoneDoodleInfos.add(lastInfo);
            invalidate();
        }
    }

    /**
     * Inverse of undo: the most recently undone stroke goes back on top.
     */
    public void redo() {
        if (undoneDoodleInfos.size() > 0) {
            dirty = true;
            // 获取最后一个被撤销的DoodleInfo对象
            DoodleInfo lastUndoneInfo = undoneDoodleInfos.remove(undoneDoodleInfos.size() - 1);
            doodleInfos.add(lastUndoneInfo);
            invalidate();
        }
    }

    /**
     * Changes the live preview paint at once; the paint a stroke keeps is chosen on release.
     */
    public void setEraser(boolean bool) {
        eraser = bool;
    }

    /**
     * Widens base to the widest line so far and grows it downward by the spacing plus the row
     * height. Example: three rows with fontHeight 30 and spacing 10 give a height of 120 from a
     * zero origin.
     */
    public final void expandRect(Rect base, Rect add, int height, int fontHeight) {
        //     向基本矩形添加新矩形
        if (base == null || add == null) {
            return;
        }
        //取矩形最大左边，右边，顶边，底边
        int left = base.left;
        int top = base.top;
        int right = base.right;
        int bottom = base.bottom;

        // Only width is compared, so the result keeps base's left edge and measures lines from it.
        if (base.width() <= add.width()) {
            right = left + add.width();
        }
        int add2 = Math.max(add.height(), fontHeight);
        bottom += height + add2;
        base.set(left, top, right, bottom);
    }

    /**
     * Width is in image pixels, since strokes are drawn on the image-sized layer; progress 0.5
     * gives 15.
     */
    public void setDoodleWidth(float progress) {
        this.doodleWidth = progress * 30;
    }

    /**
     * Truncates: progress 0.5 gives 127.
     */
    public void setDoodleAlpha(float progress) {
        this.doodleAlpha = (int) (progress * 255);
    }

    /**
     * Choosing a color leaves eraser mode.
     */
    public void setDoodleColor(int color) {
        this.doodleColor = color;
        setEraser(false);
    }

    public void setListener(SubtitleListener listener) {
        this.listener = listener;
    }

    /**
     * Returns the live list, so changes made by callers affect what is drawn.
     */
    public ArrayList<DoodleInfo> getDoodleInfos() {
        return doodleInfos;
    }

    public ArrayList<SubtitleInfo> getSubtitleInfos() {
        return subtitleInfos;
    }

    public boolean hasUnsavedChanges() {
        return dirty;
    }

    /**
     * Calls recycle on each stroke, sets both list fields to null and drops every pending handler
     * message; the view must not be drawn or touched afterwards, since drawing and touch handling
     * read those lists.
     */
    public void release() {
        //清空数据
        for (int i = 0; i < doodleInfos.size(); i++) {
            doodleInfos.get(i).recycle();
        }
        doodleInfos.clear();
        doodleInfos = null;
        subtitleInfos.clear();
        subtitleInfos = null;

        handler.removeCallbacksAndMessages(null);

    }
}
