/*
 * Draws a horizontal timeline strip of video or image thumbnails with time ranges laid over it,
 * and lets the user select, resize and move those ranges by touch. Times in milliseconds and x
 * positions in pixels are linked through totalDuration and the strip width thumbSize[0], offset by
 * the base class padding, so computeThumbLayout has to run before ranges are placed or converted.
 * A selected range is held twice: as its entry in subInfos and as the separate selectedInfo
 * object, and the editing paths write to both. Thumbnails come from ThumbnailCache; when one is
 * missing, onDraw queues a load task on thumbLoader and draws a fallback bitmap, and a finished
 * load triggers a redraw through the main-looper handler, which also drives the 30 ms edge
 * auto-scroll ticks.
 */
package com.dalrivio.publik.ui.edit;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DrawFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.animation.DecelerateInterpolator;
import android.widget.HorizontalScrollView;

import com.alvaza.base.http.MD5;
import com.alvaza.base.lib.utils.CoreUtils;
import com.alvaza.models.MediaObject;
import com.alvaza.models.Scene;
import com.alvaza.utils.MiscUtils;
import com.dalrivio.publik.R;
import com.dalrivio.publik.ui.SubInfo;
import com.dalrivio.publik.ui.extrangseekbar.RangSeekBarBase;
import com.dalrivio.publik.utils.cache.ThumbnailCache;
import com.dalrivio.publik.widgets.TimelineHorizontalScrollView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.EditorSession;
import unnamed.PlayerController;
import unnamed.SceneLoadListener;
import unnamed.SnapshotConfig;
import unnamed.ThumbListener;
import unnamed.ThumbnailLoader;
import unnamed.ThumbnailResult;
import unnamed.ThumbnailTask;
import unnamed.PlaybackTimeFormatter;
import unnamed.TimeUtils;
import unnamed.TimelineConfig;

/**
 * The view has two drawing modes: with useFrames true it draws evenly spaced frame tiles keyed by
 * time alone, otherwise it walks sceneList and draws each scene's image or video tiles one after
 * another.
 */
public class OSDThumbNailLines extends RangSeekBarBase {
    /*
     *   缩略图数量
     * */
    public int thumbCount;
    /**
     * Index 0 is the full strip width in pixels and index 1 its height; both are written by
     * computeThumbLayout, and index 0 stays 0 until then while pxToTime divides by it.
     */
    public int[] thumbSize = new int[2];
    /**
     * Receives touch-down and touch-up notices and the id plus start and end times of the
     * selection after edits; onTouchEnd and notifyRangeChanged call it directly, so set it through
     * setSubtitleThumbNailListener before ranges are edited.
     */
    public ThumbListener thumbNailListener;
    /**
     * 横向scrollView
     */
    public TimelineHorizontalScrollView scrollView;
    /*
     * 缩略图的时间点
     * */
    public ArrayList<Integer> timePoints = new ArrayList<>();
    /*
     * 是否按帧显示
     * */
    public boolean useFrames = false;
    /*
     * 一份缩略图的时间
     * */
    public int itemTime = 100;

    /**
     * Rebuilds timePoints for the scene's first media: an image gets one point at 100 ms, a video
     * gets a point 100 ms into each whole second plus, if a partial second remains, one point
     * halfway into that remainder counted back from the end. For 3500 ms this gives 100, 1100,
     * 2100 and 3500 - 250 = 3250. A null scene leaves the old points in place; onDraw calls this
     * for each scene before drawing it.
     */
    private void setScene(Scene scene) {
        if (scene == null)
            return;
        MediaObject media = scene.getAllMedia().get(0);
        timePoints.clear();
        if (TimeUtils.isImage(media)) {
            //图片只取一个时间点
            timePoints.add(100);
            return;
        }
        // 按秒生成视频的时间点
        int durationMs = TimeUtils.toMilliseconds(scene.getAllMedia().get(0).getIntrinsicDuration());
        int num = durationMs / 1000;
        int rem = durationMs % 1000;
        for (int i = 0; i < num; i++) {
            timePoints.add(i * 1000 + 100);
        }
        if (rem > 0) {
            timePoints.add(durationMs - ((int) (rem * 0.5)));
        }

    }

    /**
     * Stores a loaded thumbnail in the shared ThumbnailCache under its MD5 key; loadThumbnail
     * passes the disk flag as true only in scene mode.
     */
    public final void cacheBitmap(String key, Bitmap bmp, boolean useDiskCache) {
        ThumbnailCache.getInstance().putBitmap(key, bmp, useDiskCache);
    }

    /*
     * 屏幕可显示的缩略图个数
     * */
    public int visibleCount = 2;
    /*
     *   帧的高度
     * */
    public int lineHeightPx = (int) getResources().getDimension(R.dimen.dp_54);

    /**
     * Inverse of timeToPxWithPadding: removes the padding, takes the fraction of the strip width
     * and scales it by totalDuration. With totalDuration 10000 ms, a 1000 px strip and padding 50,
     * px 300 gives 10000 * 250 / 1000 = 2500 ms; pixels inside the padding give negative times.
     */
    public int pxToTime(int px) {
        return (int) (totalDuration * ((px - getpadding()) / (thumbSize[0] + 0.0)));
    }

    /**
     * Only stores the list and redraws; loading starts through loadSceneThumbs and the per-tile
     * requests made in onDraw.
     */
    public void setSceneList(List<Scene> sceneList) {
        this.sceneList = sceneList;
        invalidate();
    }

    public double getThumbWidth() {
        return thumbSize[0] + 0.0;
    }

    private int getThumbWidthPx() {
        return thumbSize[0];
    }

    /**
     * Rightmost pixel a range edge may reach: the padded strip end pulled back by lastPx from
     * updateHandlePositions. With a 1000 px strip, padding 50 and lastPx 100 this is 950.
     */
    private int getMaxRight() {
        return thumbSize[0] - getLastPx() + getpadding();
    }

    /**
     * Smallest range width kept while dragging handles, one second in pixels; with 10000 ms over
     * 1000 px it is 100 px.
     */
    private int getMin() {
        return timeToPx(1000L);
    }

    /**
     * Absolute x for a time, the form in which range edges are stored.
     */
    public final int timeToPxWithPadding(long time) {
        return timeToPx(time) + getpadding();
    }

    /**
     * Offset from the strip's left edge without padding, computed in double and truncated: 2599 ms
     * on a 1000 px strip for 10000 ms gives 259 px.
     */
    public final int timeToPx(long time) {
        return (int) (getThumbWidth() * time / totalDuration);
    }

    /**
     * The 3 px stroke set here is replaced by borderWidth each time onDraw draws the selection
     * frame.
     */
    public final void initBorderPaint() {
        borderPaint.reset();
        int color = getResources().getColor(R.color.white);
        borderPaint.setColor(color);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(3);
        borderPaint.setAntiAlias(true);
    }

    /**
     * 位置调整，左右把手对应的 开始位置和结束位置
     */
    public final void updateHandlePositions() {
        // Converts the session's head and tail times to strip pixels with the current
        // totalDuration and thumbSize, so it has to run after both are set; computeThumbLayout
        // calls it last. headerPx feeds the fallback in findPrevEndBefore and lastPx the limit in
        // getMaxRight.
        headerPx = (int) (EditorSession.getInstance().getHeadTime() / (totalDuration + 0.0) * thumbSize[0]);
        lastPx = (int) (EditorSession.getInstance().getTailTime() / (totalDuration + 0.0) * thumbSize[0]);

    }

    public String TAG = "OSDThumbNailLines";


    public Context context;
    //手指按下位置
    public float downX;
    public float downY;
    // 检测是否在横向滚动
    public boolean horizontalScrolling = false;
    //表示当前是否有选中的帧要显示
    public boolean hasSelection = false;

    //内容 实际绘制区域
    public Rect contentRect = new Rect();
    //text区域
    public Rect textRect = new Rect();
    //当前点击到的位置
    public int pressedThumb = 0;

    //是否可以触摸
    public boolean canTouch = false;
    //是否点中
    public boolean pressHit = false;
    //是否可以移动
    public boolean canMoveItem = false;
    //手指id
    public int pointerId = 255;
    //长按拖动
    public boolean longPressDrag = false;
    /*----------------  画笔 *-------------------*/
    //选中 遮罩画笔
    public Paint maskPaint = new Paint();
    //边框画笔
    public Paint borderPaint = new Paint();
    //text 画笔
    public Paint textPaint = new Paint();
    //背景画笔
    public Paint bgPaint = new Paint();
    //帧上显示的时间画笔
    public Paint timeTextPaint = new Paint();
    //显示时长画笔
    public Paint sizeTextPaint = new Paint();
    public Paint fillPaint = new Paint();
    public Paint bitmapPaint = new Paint();

    /*--------------  左右的控制手柄  -----------------------*/
    public Rect leftHandleRect = new Rect();
    public Rect rightHandleRect = new Rect();
    //对应的 bitmap
    public Bitmap leftHandleBitmap;
    public Bitmap rightHandleBitmap;
    //选中框的边框宽度
    public final int borderWidth;

    /**
     * Both stay -1 until updateHandlePositions first runs.
     */
    public int lastPx = -1;
    public int headerPx = -1;

    public int textMargin = 10;

    public final int defaultPoint = 100;

    /*-----------------  动画 ----------------------- */
    //动画
    public final void startSelectAnim(boolean on) {
        // Restarts the shared 500 ms animator in the given direction; nothing runs when animations
        // are disabled, and with no selection the running animation is only cancelled. onDraw
        // turns animFraction into a vertical offset: entering slides the frame down into place,
        // leaving slides it up and clears the selection once the fraction reaches 1.
        if (enableAnim) {
            cancelAnim();
            if (!hasSelection) {
                return;
            }
            animatingIn = on;
            // Created once and reused; later calls only restart it, and the direction comes from
            // animatingIn rather than from the animator itself.
            if (animator == null) {
                animator = ValueAnimator.ofFloat(0f, 1f);
                animator.setDuration(500);
                animator.setInterpolator(new DecelerateInterpolator());
                // The update listener is added once, when the reused animator is created.
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        animFraction = animation.getAnimatedFraction();
                        invalidate();

                    }
                });
            }
            animator.start();
        }

    }

    /**
     * Full line height of the paint's font; ascent is negative, so descent 7 and ascent -28 give
     * 35. A null paint gives 0.
     */
    public float getTextHeight(Paint paint) {
        if (paint == null)
            return 0;
        Paint.FontMetrics fm = paint.getFontMetrics();
        return fm.descent - fm.ascent;
    }


    public ValueAnimator animator;
    // 动画进度 0f~1f
    public float animFraction = 0f;
    //是否为进入动画
    public boolean animatingIn = false;
    public int currentTime = 0;

    /**
     * Speed factor for leftward moves: 1.2 when the finger is right of edgeMargin and, after
     * adding the scroll offset, lies left of edgeMargin plus half the parent width plus the
     * selection start, otherwise 1. Reads scrollView and selectedInfo, so both have to be set.
     */
    private float getLeftAcceleration() {
        return rawX > edgeMargin && scrollView.getScrollX() + rawX < edgeMargin + scrollView.getHalfParentWidth() + selectedInfo.getStart() ? accelFactor : 1f;
    }

    public RectF thumbRectF = new RectF();
    public boolean showMask = true;
    public Rect tmpRect = new Rect();
    //缩略图上面的paddingTop  6dp
    public int topPadding = (int) getResources().getDimension(R.dimen.dp_6);
    public int offsetY = 0;
    public DrawFilter drawFilter;
    public final int defaultDuration = 1000;
    /**
     * Timeline length in ms and the divisor of every time/pixel conversion; computeThumbLayout
     * keeps it at 100 or more and it starts at 1000, so it is never zero.
     */
    public int totalDuration = 1000;
    public boolean enableAnim = true;

    /**
     * pressedThumb is 1 for the left handle, 2 for the right handle and 0 for neither, as set
     * through hitTestHandle.
     */
    public boolean isThumbPressed() {
        return pressedThumb == 2 || pressedThumb == 1;
    }

    public int getPressedThumb() {
        return pressedThumb;
    }

    /**
     * All ranges with pixel edges and ms times; edits find entries by id through indexOfSubInfo,
     * which takes the first match, so ids are expected to be unique.
     */
    public ArrayList<SubInfo> subInfos = new ArrayList<>();
    public List<Scene> sceneList = new ArrayList<>();
    /**
     * Separate SubInfo built from the selected entry; the neighbour searches skip the list entry
     * carrying its id, so the selection is never limited by itself.
     */
    public SubInfo selectedInfo;


    /**
     * Sets up sizes, paints and bitmaps; fields with initializers such as lineHeightPx and
     * topPadding already hold their values here, since Java runs them right after super.
     */
    public OSDThumbNailLines(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // A tile is drawn only when its centre lies within this distance of the scroll offset.
        screenWidth = Resources.getSystem().getDisplayMetrics().widthPixels;
        // Time covered by one tile in ms; onDraw reloads it from TimelineConfig on every draw.
        frameDuration = TimeUtils.toMilliseconds(TimelineConfig.itemDuration);
        // 缩略图的需要的widthPx
        frameWidthPx = TimelineConfig.itemWidth;
        frameHeightPx = lineHeightPx;
        bitmapWidth = frameWidthPx;
        bitmapHeight = frameHeightPx;
        bitmapPaint.setAntiAlias(true);
        bitmapPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        thumbRectF.set(0, topPadding, 0, frameHeightPx);
        maskPaint.setColor(getResources().getColor(R.color.vepub_main_orange_transparent_66));
        maskPaint.setAntiAlias(true);
        borderWidth = 6;
        initBorderPaint();
        textPaint.setColor(Color.WHITE);
        textPaint.setAntiAlias(true);

        textPaint.setTextSize(getResources().getDimensionPixelSize(R.dimen.sp_14));
        timeTextPaint.setColor(Color.BLACK);
        timeTextPaint.setAntiAlias(true);

        timeTextPaint.setTextSize(getResources().getDimensionPixelSize(R.dimen.sp_12));

        // The placeholder is scaled by one factor on both axes so its width matches a tile while
        // its aspect ratio is kept.
        Bitmap bm = BitmapFactory.decodeResource(getResources(), R.drawable.vepub_placeholder);
        float scale = frameWidthPx * 1.0f / bm.getWidth();
        Matrix m = new Matrix();
        m.postScale(scale, scale);
        placeholderBitmap = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), m, false);
        if (!bm.isRecycled()) {
            bm.recycle();
        }
        leftHandleBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.vepub_ve_icon_hand_left_white);
        rightHandleBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.vepub_ve_icon_hand_right);
        // onDraw sizes both handles from the left handle image's width.
        handleWidth = leftHandleBitmap.getWidth();
        bgPaint.setColor(Color.BLACK);
        bgPaint.setAntiAlias(true);
        textHeight = (int) getTextHeight(timeTextPaint);
        setCantouch(true);
        // The size text scales 18 by the ratio of the preview_intercept_margintop dimension to 52;
        // a 104 px dimension gives 36.
        double scaleSzie = getResources().getDimensionPixelSize(R.dimen.preview_intercept_margintop) / 52.0;
        int sizeTextSize = (int) (18 * scaleSzie);
        sizeTextPaint.setColor(Color.BLACK);
        sizeTextPaint.setAntiAlias(true);
        sizeTextPaint.setTextSize(sizeTextSize);

        // edgeMargin is where the usable timeline area starts on screen and usableWidth its width;
        // the auto-scroll zones in onTouchEvent are measured inside this area.
        viewportWidth = CoreUtils.getMetrics().widthPixels;
        edgeMargin = getResources().getDimension(R.dimen.dp_73);
        usableWidth = viewportWidth - edgeMargin + 0f;
        // Applied to the canvas in onDraw so scaled thumbnails are filtered and edges
        // anti-aliased.
        drawFilter = new PaintFlagsDrawFilter(0, Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
        gestureDetector = new GestureDetector(context, new GestureListener());
    }


    /**
     * Only onLongPress changes state: it turns a press inside the selection into a whole-range
     * drag.
     */
    public class GestureListener extends GestureDetector.SimpleOnGestureListener {

        /**
         * Returning true lets the detector keep tracking the gesture, which it needs before it can
         * report a long press.
         */
        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            super.onLongPress(e);
            // longPressed is decided at ACTION_DOWN and is true only in overall mode when the
            // press lands inside the selection or on a handle; otherwise a long press is ignored.
            if (!longPressed) {
                longPressDrag = false;
                return;
            }

            // Once the finger has moved past DRAG_THRESHOLD_PX the gesture is a scroll and the
            // long press starts no drag; otherwise a 50 ms vibration marks the start of dragging.
            if (!horizontalScrolling) {
                Vibrator vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
                if (vibrator != null) {
                    vibrator.vibrate(50);
                }

                longPressDrag = true;
                invalidate();
            } else {
                longPressDrag = false;
            }
        }


    }

    public GestureDetector gestureDetector;

    public final int MSG_INVALIDATE = 6;
    public final int MSG_SCROLL_RIGHT = 7;
    public final int MSG_SCROLL_LEFT = 8;
    public final int MSG_REFRESH = 9;
    /**
     * Runs on the main looper, so messages sent from any thread reach the view on the UI thread.
     * MSG_SCROLL_RIGHT and MSG_SCROLL_LEFT select the two tick loops, not directions: the sign of
     * scrollSpeed picks the direction.
     */
    public Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_INVALIDATE:
                    invalidate();
                    break;
                case MSG_SCROLL_RIGHT:
                    // Tick loop for a handle drag held in an edge zone.
                    scrollRightTick();
                    break;
                case MSG_SCROLL_LEFT:
                    // Tick loop for a whole-range drag held in an edge zone.
                    scrollLeftTick();
                    break;
                case MSG_REFRESH:
                    refresh();
                    break;
                default:
                    break;
            }
        }
    };

    private void refresh() {
        invalidate();
    }

    /**
     * Mirror of getLeftAcceleration for rightward moves: 1.2 when the finger is left of
     * viewportWidth and, with the scroll offset added, lies right of edgeMargin plus half the
     * parent width plus the selection end.
     */
    private float getRightAcceleration() {
        return rawX < viewportWidth && scrollView.getScrollX() + rawX > edgeMargin + scrollView.getHalfParentWidth() + selectedInfo.getEnd() ? accelFactor : 1f;
    }

    /**
     * Last raw screen x of the finger; updated on down and during drags, and read by the
     * acceleration checks in the tick loops.
     */
    public float rawX;
    public float edgeMargin;
    public final int viewportWidth;
    /**
     * Set to true on every ACTION_DOWN; if false, a tick stops its loop after one step.
     */
    public boolean autoScroll = true;
    /**
     * Keeps the tick loops re-posting; clearing it stops them on their next tick.
     */
    public boolean edgeScrolling = false;
    /**
     * Guards against starting a second tick loop while one is already posted.
     */
    public boolean edgeScrollStarted = false;
    /**
     * Distance between the finger and the dragged handle edge, captured on the first move so the
     * edge does not jump to the finger.
     */
    public int dragOffset = 0;
    public boolean firstMove = true;
    /**
     * Set when an overall-mode press lands inside the selection and off the handles; later moves
     * then scroll or drag the whole range.
     */
    public boolean touchedSelected = false;
    public final int screenWidth;
    public Bitmap placeholderBitmap;
    /** Width of a range's handle bitmaps. */
    public int handleWidth;
    /**
     * When true, ranges may overlap: handle limits, rightward whole-range moves and new ranges use
     * the strip edges instead of neighbouring ranges.
     */
    public boolean enableRepeat = false;


    // 缩略图加载的范围，和步骤
    public int maxCount = 40;

    /**
     * Overall mode: the selection can be long-pressed and dragged as a whole, moves are tracked
     * for a fling, and handles are hidden while the selection is being touched.
     */
    public boolean needOverall = false;

    /**
     * 设置整体选中
     */
    public void setNeedOverall(boolean need) {
        this.needOverall = need;

    }


    public void setMoveItem(boolean canDrog) {
        this.canMoveItem = canDrog;
    }

    public void setEnableRepeat(boolean enableRepeat) {
        this.enableRepeat = enableRepeat;
    }

    /**
     * Direction of the last scroll-drag: true after the finger moved left, which makes the release
     * fling positive, towards larger scrollX.
     */
    public boolean flingLeft = false;
    /**
     * Fraction of usableWidth at each side that acts as an auto-scroll zone.
     */
    public final float edgeRatio = 0.3f;


    /**
     * Signed auto-scroll rate as a fraction of usableWidth; each 30 ms tick moves 60 times this
     * many pixels.
     */
    public float scrollSpeed = 0f;
    public VelocityTracker velocityTracker;
    public final int maxLineHeight = 60;

    /**
     * Multiplier used by the acceleration checks when the finger is beyond the selection edge
     * being moved.
     */
    public final float accelFactor = 1.2f;
    /**
     * Set only at ACTION_DOWN and cleared in onTouchEnd.
     */
    public boolean longPressed = false;

    /**
     * Ids of ranges checked when choosing the mask paint in onDraw.
     */
    public ArrayList<Integer> highlightedIds = new ArrayList<>();
    public boolean showAll = false;
    public PlayerController callBack;

    public void setCallBack(PlayerController controller) {
        this.callBack = controller;
    }

    /**
     * Passed to the loader's getSnapshot on every load.
     */
    public boolean ignoreCache = false;

    // 计算缩略图的大小
    public int[] computeThumbLayout(int videoDurationMs, int i) {
        // Durations under 100 ms are raised to 100; count is the number of whole items, at least
        // 1, and also becomes maxCount.
        totalDuration = Math.max(100, videoDurationMs);
        itemTime = (int) (SnapshotConfig.itemDuration * 1000f);
        int count = Math.max(1, totalDuration / itemTime);
        maxCount = count;

        int itemWidth = SnapshotConfig.itemWidth;
        int width = thumbSize[0] = itemWidth * count;
        thumbSize[1] = lineHeightPx;
        //视频的长度 除以 个数 如果有余的话 就 维护
        int cap = totalDuration % itemTime;
        // A leftover adds a partial tile scaled to the leftover time. With itemTime 1000 ms, 100
        // px items and 4500 ms: count 4, width 400 + 500 / 1000 * 100 = 450 px, thumbCount 5, and
        // the last tile samples 4500 - 300 = 4200 ms. For 500 ms the one-item minimum plus the
        // leftover gives 150 px.
        if (cap > 0) {
            lastThumbTime = totalDuration - (int) (itemTime * 0.3);
            thumbSize[0] = (int) (width + cap * 1.0F / itemTime * itemWidth);
            thumbCount = count + 1;
        } else {
            thumbCount = count;
        }
        // Tiles that fit across the screen plus one for a partly shown tile; 1080 px with 100 px
        // tiles gives 11.
        visibleCount = CoreUtils.getMetrics().widthPixels / SnapshotConfig.itemWidth + 1;
        // Background area spanning the padded strip; its vertical bounds come from textMargin and
        // the item width.
        contentRect.set(getpadding(), textMargin + 2, thumbSize[0] + getpadding(), SnapshotConfig.itemWidth - textMargin - 2);

        new StringBuilder()
                .append("setDuration: ").append(totalDuration)
                .append(" itemTime:").append(itemTime)
                .append(" maxCount:").append(maxCount)
                .append(" >").append(Arrays.toString(thumbSize));
        updateHandlePositions();

        // Returns the field array itself, so a caller writing into it changes the view's layout.
        return thumbSize;
    }


    /**
     * Drops the selection flag without the exit animation; selectedInfo itself is kept.
     */
    public void clearSelection() {
        hasSelection = false;
        cancelAnim();
    }

    /**
     * Skipped while edge auto-scroll runs, so a selection being dragged at the edge stays
     * selected.
     */
    public void refreshIfIdle() {
        if (!edgeScrolling) {
            clearSelection();
            invalidate();
        }
    }

    /**
     * Stops the animator where it is, leaving animFraction at its last value, and also clears any
     * View animation.
     */
    public final void cancelAnim() {
        if (animator != null) {
            animator.cancel();
            clearAnimation();
        }
    }

    //视频的当前位置
    public void setDuration(int currentTime) {


        // Stores the playback position in ms; onDraw compares it with each range's time span when
        // choosing the mask paint.
        this.currentTime = currentTime;
        invalidate();
    }

    /**
     * Removing before sending collapses a burst of calls into one pending refresh message.
     */
    public final void scheduleRefresh() {
        handler.removeMessages(MSG_REFRESH);
        handler.sendEmptyMessage(MSG_REFRESH);
    }


    /**
     * Keeps the handle bitmaps, so the view can still draw afterwards.
     */
    public void clear() {
        release(false);
    }

    /**
     * Pass true only when the view will not be drawn again, since onDraw draws the handle bitmaps
     * recycled here.
     */
    public void release(boolean removeBitmaps) {
        if (removeBitmaps) {
            if (leftHandleBitmap != null && !leftHandleBitmap.isRecycled()) {
                leftHandleBitmap.recycle();
                leftHandleBitmap = null;
            }
            if (rightHandleBitmap != null && !rightHandleBitmap.isRecycled()) {
                rightHandleBitmap.recycle();
                rightHandleBitmap = null;
            }

        }

        currentTime = 0;
        animFraction = 0f;
        animatingIn = false;
        // Removing every message stops both tick loops and any queued redraw or refresh.
        handler.removeCallbacksAndMessages(null);
        thumbLoader.release();
    }

    /**
     * Returns new SubInfo objects so callers get copies instead of the stored ranges; each copy
     * gets times converted from the pixel edges, then the same pixel edges and text.
     */
    public ArrayList<SubInfo> getData() {
        ArrayList<SubInfo> mVideoNodes = new ArrayList<>();
        for (int i = 0; i < subInfos.size(); i++) {
            //复制一个数据 返回出去
            SubInfo subInfo = subInfos.get(i);

            SubInfo subInfo1 = new SubInfo(pxToTime(subInfo.getStart()), pxToTime(subInfo.getEnd()), subInfo.getId());
            subInfo1.setStart(subInfo.getStart());
            subInfo1.setEnd(subInfo.getEnd());
            subInfo1.setStr(subInfo.getStr());
            mVideoNodes.add(subInfo1);
        }

        return mVideoNodes;
    }

    /**
     * Linear search by id returning the first index that matches, or -1.
     */
    public final synchronized int indexOfSubInfo(int id) {
        int size = subInfos.size();
        for (int i = 0; i < size; i++) {
            if (id == subInfos.get(i).getId()) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Any index outside the list, including -1 from indexOfSubInfo, gives null, so a lookup by
     * unknown id gives null.
     */
    public final SubInfo getSubInfoAt(int index) {
        if (index < 0 || index > subInfos.size() - 1) {
            return null;
        }
        return subInfos.get(index);
    }

    private int getHeaderPx() {
        return headerPx;
    }

    private int getLastPx() {
        return lastPx;
    }

    //缩略图大小
    public int drawHeight;
    public int lastThumbTime = -1;


    /**
     * Adds a range from ms times and selects it. The end pixel is clipped to the next range's
     * start, or to getMaxRight when overlap is allowed; a new range at 300 to 600 px with a
     * neighbour starting at 500 ends at 500.
     */
    public void addSubInfo(int formStart, int toEnd, String str, int id) {
        int start = timeToPxWithPadding(formStart);
        int end = timeToPxWithPadding(toEnd);
        // The new range takes the selection, so the range selected until now bounds it as well.
        selectedInfo = null;
        int right = enableRepeat ? getMaxRight() : findNextStartAfter(start);
        if (end >= right) {
            end = right;
        }
        SubInfo addSub = new SubInfo(start, end, lineHeightPx, str, id);
        // Times stay in ms; only the end is capped at totalDuration.
        addSub.setTimeLine(formStart, toEnd > totalDuration ? totalDuration : toEnd);
        subInfos.add(addSub);
        selectedInfo = new SubInfo(addSub, lineHeightPx);
        hasSelection = true;
        invalidate();
    }


    /**
     * Left limit for the selection: among the other ranges that start before current, the largest
     * end; with none, the padded head position. With ranges 100 to 200 and 400 to 500 and current
     * 350, only the first qualifies and 200 is returned.
     */
    public int findPrevEndBefore(boolean exclude, int current) {
        int size = subInfos.size();
        SubInfo bestPrev = null;

        for (int i = 0; i < size; i++) {
            SubInfo sub = subInfos.get(i);
            if (selectedInfo != null && selectedInfo.getId() == sub.getId()) {
                continue;
            }
            if (current > sub.getStart()) {
                if (bestPrev == null || bestPrev.getEnd() < sub.getEnd()) {
                    bestPrev = sub;
                }
            }
        }
        if (bestPrev != null) {
            return exclude ? bestPrev.getEnd() : bestPrev.getEnd();
        }
        return getpadding() + getHeaderPx();
    }

    /**
     * Right limit for the selection: the smallest start among the other ranges starting after
     * current, otherwise getMaxRight. With ranges starting at 100 and 400 and current 250, it
     * returns 400.
     */
    public final int findNextStartAfter(int current) {
        int size = subInfos.size();
        SubInfo bestNext = null;
        for (int i = 0; i < size; i++) {
            SubInfo sub = subInfos.get(i);
            if ((selectedInfo != null && selectedInfo.getId() == sub.getId())) {
                continue; //排除当前主动操作选中的
            }
            if (current < sub.getStart()) {
                if (bestNext == null || bestNext.getStart() > sub.getStart()) {
                    bestNext = sub; //只取比当前选择范围开始的时候还大的值
                }
            }
        }
        if (bestNext != null) {
            return bestNext.getStart();
        }
        return getMaxRight();
    }

    /**
     * Moves the pressed handle to follow touchX with clamping, updating both the list entry and
     * selectedInfo. Returns true whenever a handle is pressed or nothing is selected; onTouchEvent
     * stores this in pressHit, so a handle drag stays active across moves.
     */
    public final boolean moveSelected(int touchX) {
        if (selectedInfo == null)
            return true;
        if (1 == pressedThumb) {
            //初始化 第一次位置
            if (firstMove) {
                //手指移动的距离 start 和当前手指距离的差
                dragOffset = selectedInfo.getStart() - touchX;
                firstMove = false;
            }
            // The offset keeps the start where it was relative to the finger: start 300 touched at
            // 310 gives dragOffset -10, and moving the finger to 250 asks for 240.
            int desiredStart = touchX + dragOffset;

            // Growing leftwards is bounded by the left padding, or by the nearest earlier range
            // when overlap is off.
            if (desiredStart < selectedInfo.getStart()) {
                firstMove = false;
                //得到之前最接近的一个值
                int bound = getpadding();
                if (!enableRepeat) {
                    bound = findPrevEndBefore(false, selectedInfo.getEnd());
                }
                if (desiredStart < bound) {
                    // A range already narrower than one second keeps its start instead of snapping
                    // to the bound.
                    if (selectedInfo.getEnd() - selectedInfo.getStart() < getMin()) {
                        desiredStart = selectedInfo.getStart();
                    } else {
                        desiredStart = bound;
                    }
                }

                // The list entry is found by id because selectedInfo is a separate object.
                int index = indexOfSubInfo(selectedInfo.getId());
                SubInfo target = getSubInfoAt(index);

                if (target != null) {
                    target.setStart(desiredStart);
                    target.setTimeLine(pxToTime(desiredStart), target.getTimelineTo());
                    subInfos.set(index, target);
                    selectedInfo.setStart(desiredStart);
                    selectedInfo.setTimeLine(pxToTime(desiredStart), selectedInfo.getTimelineTo());
                }
            } else if (desiredStart > selectedInfo.getStart()) {
                // Shrinking from the left stops one second before the end; a start already past
                // that point is left alone.
                int maxStart = selectedInfo.getEnd() - getMin();
                if (selectedInfo.getStart() > maxStart) {
                    return true;

                }
                if (desiredStart > maxStart) {
                    desiredStart = maxStart;
                }
                int index = indexOfSubInfo(selectedInfo.getId());
                SubInfo target = getSubInfoAt(index);
                if (target != null) {
                    target.setStart(desiredStart);
                    target.setTimeLine(pxToTime(desiredStart), target.getTimelineTo());
                    subInfos.set(index, target);
                    selectedInfo.setStart(desiredStart);
                    selectedInfo.setTimeLine(pxToTime(desiredStart), selectedInfo.getTimelineTo());
                }


            }

            return true;
        } else if (2 == pressedThumb) {

            // Offset between finger and end, captured on the first move as for the left handle.
            if (firstMove) {
                dragOffset = touchX - selectedInfo.getEnd();
                firstMove = false;
            }
            int desiredEnd = touchX - dragOffset;

            // Growing rightwards is limited by the next range's start or getMaxRight, applied only
            // when that limit lies right of the start.
            if (desiredEnd > selectedInfo.getEnd()) {
                int bound = selectedInfo.getStart();
                if (enableRepeat) {
                    bound = getMaxRight();
                } else {
                    bound = findNextStartAfter(bound);
                }
                if (bound > selectedInfo.getStart()) {
                    desiredEnd = Math.min(bound, desiredEnd);
                }
                int index = indexOfSubInfo(selectedInfo.getId());
                SubInfo target = getSubInfoAt(index);
                if (target != null) {
                    target.setEnd(desiredEnd);
                    target.setTimeLine(target.getTimelinefrom(), pxToTime(desiredEnd));
                    subInfos.set(index, target);
                    selectedInfo.setEnd(desiredEnd);
                    selectedInfo.setTimeLine(selectedInfo.getTimelinefrom(), pxToTime(desiredEnd));
                }
            } else if (desiredEnd < selectedInfo.getEnd()) {
                // A range already under one second cannot shrink; otherwise the end is held at
                // least one second after the start.
                if (selectedInfo.getEnd() - selectedInfo.getStart() < getMin()) {
                    return true;
                }
                int index = indexOfSubInfo(selectedInfo.getId());
                SubInfo target = getSubInfoAt(index);
                if (target != null) {
                    int minEnd = selectedInfo.getStart() + getMin();
                    if (desiredEnd < minEnd) {
                        desiredEnd = minEnd;
                    }
                    target.setEnd(desiredEnd);
                    target.setTimeLine(target.getTimelinefrom(), pxToTime(desiredEnd));
                    subInfos.set(index, target);
                    selectedInfo.setEnd(desiredEnd);
                    selectedInfo.setTimeLine(selectedInfo.getTimelinefrom(), pxToTime(desiredEnd));
                }
            }
            return true;
        }

        // No handle pressed; the caller treats false as no handle drag.
        return false;
    }


    // 拖动把手时的边缘自动滚动
    public final void scrollRightTick() {
        // One step of the handle-drag auto-scroll: moves the pressed handle by scrollSpeed * 60
        // px, passes the same delta to scrollView.moveBy, and re-posts itself every 30 ms while
        // edgeScrolling holds. With scrollSpeed 0.1 each step is 6 px, about 200 px per second.
        // When edgeScrolling is already false it only clears edgeScrollStarted so the next edge
        // hold can start a new loop.
        if (edgeScrolling) {
            float delta = scrollSpeed * 60f;
            dragSelected(delta);
            if (autoScroll) {
                scrollView.moveBy((int) delta, true);
            } else {
                edgeScrolling = false;
                edgeScrollStarted = false;
            }

            if (edgeScrolling) {
                handler.sendEmptyMessageDelayed(MSG_SCROLL_RIGHT, 30);
            }
        } else {
            edgeScrollStarted = false;
        }
    }

    /**
     * Index of the tracked pointer in the current event, found from pointerId; negative when that
     * pointer is not in the event.
     */
    public int pointerIndex;//多指滑动的情况

    // 整体拖动时的边缘自动滚动
    public final void scrollLeftTick() {
        // Whole-range counterpart of scrollRightTick: shifts the selection through
        // edgeScrollSelected instead of moving one handle.
        if (edgeScrolling) {
            float delta = scrollSpeed * 60f;
            edgeScrollSelected(delta);
            if (autoScroll) {
                scrollView.moveBy((int) delta, true);
            } else {
                edgeScrolling = false;
                edgeScrollStarted = false;
            }

            if (edgeScrolling) {
                handler.sendEmptyMessageDelayed(MSG_SCROLL_LEFT, 30);
            }
        } else {
            edgeScrollStarted = false;
        }
    }

    /**
     * Moves the pressed handle by delta pixels during auto-scroll, with the same limits as
     * moveSelected plus the acceleration factors, then copies the result into the list entry.
     * Returns true only for the left handle or when nothing is selected; the tick loop ignores the
     * result.
     */
    public final boolean dragSelected(float delta) {
        if (selectedInfo == null) {
            return true;
        }
        if (1 == pressedThumb) {
            if (delta > 0) {
                // Same test as getRightAcceleration but measured against the selection's start,
                // since the start is what moves here.
                float accel = rawX < viewportWidth && scrollView.getScrollX() + rawX > edgeMargin + scrollView.getHalfParentWidth() + selectedInfo.getStart() ? accelFactor : 1f;
                // The start may advance to no more than one second before the end.
                float accel1 = Math.min(selectedInfo.getEnd() - getMin(), (selectedInfo.getStart() + delta * accel));
                selectedInfo.setStart((int) accel1);
                selectedInfo.setTimelinefrom(pxToTime(selectedInfo.getStart()));
                int index = indexOfSubInfo(selectedInfo.getId());
                SubInfo target = getSubInfoAt(index);
                if (target != null) {
                    target.setStart(selectedInfo.getStart());
                    target.setTimelinefrom(selectedInfo.getTimelinefrom());
                    subInfos.set(index, target);
                }
            } else if (delta < 0) {
                int bound = getpadding();
                if (!enableRepeat) {
                    bound = findPrevEndBefore(false, selectedInfo.getEnd());
                }
                // The start is clamped to the previous range's end or the padding: start 220,
                // delta -18, factor 1.2 and bound 200 give max(200, 198.4), so 200.
                int accel = (int) Math.max(bound, selectedInfo.getStart() + delta * getLeftAcceleration());
                selectedInfo.setStart(accel);
                selectedInfo.setTimelinefrom(pxToTime(selectedInfo.getStart()));
                int index = indexOfSubInfo(selectedInfo.getId());
                SubInfo target = getSubInfoAt(index);
                if (target != null) {
                    target.setStart(selectedInfo.getStart());
                    target.setTimelinefrom(selectedInfo.getTimelinefrom());
                    subInfos.set(index, target);
                }
            }
            return true;
        } else if (2 == pressedThumb) {
            if (delta > 0) {
                int end = selectedInfo.getStart();
                // The end may grow up to the next range's start, or getMaxRight when overlap is
                // allowed.
                int bound = enableRepeat ? getMaxRight() : findNextStartAfter(end);
                int accel = (int) Math.min(selectedInfo.getEnd() + delta * getRightAcceleration(), bound);
                selectedInfo.setEnd(accel);
                selectedInfo.setTimelineTo(pxToTime(accel));
                int index = indexOfSubInfo(selectedInfo.getId());
                SubInfo target = getSubInfoAt(index);
                if (target != null) {
                    target.setEnd(accel);
                    target.setTimelineTo(selectedInfo.getTimelineTo());
                    subInfos.set(index, target);
                }

            } else if (delta < 0) {
                float accel = rawX > edgeMargin && scrollView.getScrollX() + rawX < edgeMargin + scrollView.getHalfParentWidth() + selectedInfo.getEnd() ? accelFactor : 1f;
                // The end may shrink to no less than one second after the start.
                float max = Math.max(selectedInfo.getEnd() + delta * accel, selectedInfo.getStart() + getMin());
                selectedInfo.setEnd((int) max);
                selectedInfo.setTimelineTo(pxToTime(selectedInfo.getEnd()));
                int index = indexOfSubInfo(selectedInfo.getId());
                SubInfo target = getSubInfoAt(index);
                if (target != null) {
                    target.setEnd(selectedInfo.getEnd());
                    target.setTimelineTo(selectedInfo.getTimelineTo());
                    subInfos.set(index, target);
                }
            }
        }


        return false;
    }

    /**
     * Shifts the whole selection by delta pixels keeping its width, stopping it flush against the
     * neighbouring range or strip edge; runs only when no handle is pressed. With end 500, next
     * start 510, delta 18 and factor 1, the shift is min(10, 18) = 10, so the range ends touching
     * its neighbour.
     */
    public final void edgeScrollSelected(float delta) {
        if (pressedThumb != 0)
            return;
        if (delta > 0) {
            int bound = enableRepeat ?
                    getMaxRight() :
                    findNextStartAfter(selectedInfo.getStart());
            float adjustedDelta = Math.min(
                    bound - selectedInfo.getEnd(),
                    delta * getRightAcceleration()
            );

            selectedInfo.offset(adjustedDelta);
            selectedInfo.setTimeLine(pxToTime(selectedInfo.getStart()), pxToTime(selectedInfo.getEnd()));
            int index = indexOfSubInfo(selectedInfo.getId());
            SubInfo target = getSubInfoAt(index);
            if (target != null) {
                target.setEnd(selectedInfo.getEnd());
                target.setStart(selectedInfo.getStart());
                target.setTimeLine(selectedInfo.getTimelinefrom(), selectedInfo.getTimelineTo());
                subInfos.set(index, target);
            }


        } else if (delta < 0) {
            // Leftward moves stop at the previous range's end or the padded head position, whether
            // or not overlap is allowed.
            int i = findPrevEndBefore(false, selectedInfo.getEnd());
            float adjustedDelta = Math.max(
                    i - selectedInfo.getStart(),
                    delta * getLeftAcceleration()
            );
            selectedInfo.offset(adjustedDelta);
            selectedInfo.setTimeLine(pxToTime(selectedInfo.getStart()), pxToTime(selectedInfo.getEnd()));
            int index = indexOfSubInfo(selectedInfo.getId());
            SubInfo target = getSubInfoAt(index);
            if (target != null) {
                target.setEnd(selectedInfo.getEnd());
                target.setStart(selectedInfo.getStart());
                target.setTimeLine(selectedInfo.getTimelinefrom(), selectedInfo.getTimelineTo());
                subInfos.set(index, target);
            }


        }


    }


    /**
     * Returns [start, end] in ms for the selection if there is one, otherwise for the range with
     * the given id; null if neither exists or any step throws. For a stored range the times come
     * from its rect rather than its start and end fields.
     */
    public int[] getSelectedRange(int str) {
        try {
            if (selectedInfo != null) {
                return new int[]{
                        pxToTime(selectedInfo.getStart()),
                        pxToTime(selectedInfo.getEnd())
                };
            }
            SubInfo subInfo = getSubInfoAt(indexOfSubInfo(str));
            if (subInfo == null) {
                return null;
            }
            Rect rect = subInfo.getRect();
            return new int[]{
                    pxToTime(rect.left),
                    pxToTime(rect.right)
            };
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }


    public void setScrollView(TimelineHorizontalScrollView horizontalScrollView) {
        this.scrollView = horizontalScrollView;
    }

    // 时间对齐到100ms
    public final int alignToHundred(int a) {
        // Floors to a multiple of 100 by integer division: 2150 gives 2100, and negative values
        // round towards zero, so -150 gives -100.
        return a / 100 * 100;
    }

    /**
     * Finishes a gesture: ends auto-scroll, so a posted tick only clears edgeScrollStarted,
     * reports the range and touch-up after a handle drag or a long-press drag, or turns a
     * scroll-drag over the selection into a fling.
     */
    public final void onTouchEnd() {
        edgeScrolling = false;
        longPressed = false;
        // A handle drag resets pressedThumb only here, after the final range is reported.
        if (pressHit) {
            if (pressedThumb != 0) {
                notifyRangeChanged();
                thumbNailListener.onTouchUp();
                pressedThumb = 0;
            }
        } else {
            if (touchedSelected && longPressDrag) {
                notifyRangeChanged();
                thumbNailListener.onTouchUp();
            } else if (touchedSelected && velocityTracker != null) {
                // Velocity in px per second, capped at 8000; at 50 or below the release does not
                // fling.
                velocityTracker.computeCurrentVelocity(1000, 8000);
                float request = Math.abs(velocityTracker.getXVelocity());
                if (request > 50) {
                    HorizontalScrollView horizontalScrollView = (HorizontalScrollView) getParent().getParent();
                    float maxSpeed = 8000f;

                    // The fling uses twice the release speed, capped at 8000: 3000 px/s becomes
                    // 6000, 5000 becomes 8000.
                    request = Math.min(request * 2f, maxSpeed);

                    // A positive fling velocity increases scrollX, matching a finger that was
                    // moving left.
                    if (flingLeft) {
                        horizontalScrollView.fling((int) request);
                    } else {
                        horizontalScrollView.fling((int) -request);
                    }
                }

                // The tracker is recycled here and obtained again on the next overall-mode event.
                velocityTracker.clear();
                velocityTracker.recycle();
                velocityTracker = null;
            }
        }
        touchedSelected = false;
        invalidate();
    }

    /**
     * Reports the selection's id with its edges converted to ms; does nothing without a selection.
     */
    public final void notifyRangeChanged() {
        if (selectedInfo != null) {
            thumbNailListener.onRangeChanged(
                    selectedInfo.getId(),
                    pxToTime(selectedInfo.getStart()),
                    pxToTime(selectedInfo.getEnd())
            );
        }
    }

    /**
     * Shared loader that receives the scene list and the per-thumbnail tasks; release() releases
     * it.
     */
    public final ThumbnailLoader thumbLoader = new ThumbnailLoader();
    /**
     * Size of each snapshot bitmap, one tile wide and one line high.
     */
    public int bitmapWidth;
    public int bitmapHeight;

    /**
     * Switches to scene mode and hands the scenes to the loader, whose callback goes through
     * scheduleRefresh, then schedules one more refresh 500 ms later. The list needs at least one
     * scene, since the first one seeds timePoints.
     */
    public void loadSceneThumbs() {
        useFrames = false;
        loadScenes(sceneList, this::scheduleRefresh);
        setScene(sceneList.get(0));
        //延期更新
        handler.removeMessages(MSG_REFRESH);
        handler.sendEmptyMessageDelayed(MSG_REFRESH, 500);
        invalidate();
    }

    public final void loadScenes(List<Scene> scenes, SceneLoadListener callback) {
        thumbLoader.setScenes(context, scenes, callback);
    }

    /**
     * 取出指定时间的缩略图并缓存
     */
    public final void loadThumbnail(final int outTimeMs, final String cacheKey) {
        // Fills a new tile-sized bitmap from the loader at outTimeMs. On success it caches it and
        // posts a redraw through the handler, so the redraw runs on the main thread whichever
        // thread runs the task.
        Bitmap bmp = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
        boolean ok = thumbLoader.getSnapshot(getContext(), outTimeMs, bmp, ignoreCache);
        if (ok) {
            cacheBitmap(cacheKey, bmp, !useFrames);
            handler.sendEmptyMessage(MSG_INVALIDATE);
        } else {
            // On failure a result that is no longer loading replaces the pending one and the
            // bitmap is recycled, so a later draw can request the same key again.
            ThumbnailResult result = new ThumbnailResult(null);
            result.setLoading(false);
            ThumbnailCache.getInstance().putResult(cacheKey, result);
            bmp.recycle();
        }
    }

    /**
     * Key is the MD5 of the media path, or the text null, followed by the time, so frame-mode
     * tiles, which pass no media, are keyed by time alone.
     */
    public final String getCacheKey(MediaObject media, int time) {
        return MD5.getMD5(new StringBuilder().append(media != null ? media.getMediaPath() : "null").append(time)
                .toString());
    }

    public final Bitmap getThumbBitmap(MediaObject media, Integer time) {
        return getBitmapFromCache(getCacheKey(media, time));
    }

    public final Bitmap getBitmapFromCache(String key) {
        return ThumbnailCache.getInstance().getBitmap(key);
    }

    /**
     * 缓存中没有且未在加载时，提交加载任务
     */
    public final void requestThumbnail(MediaObject media, int time, int offset, int durationOffset) {
        // Queues a load unless a usable bitmap is cached or a load for this key is pending; the
        // pending marker is stored before the task is queued so repeated draws do not queue it
        // again.
        String key = getCacheKey(media, time);
        Bitmap bitmap = getBitmapFromCache(key);
        if (bitmap != null && !bitmap.isRecycled()) {
            return;
        }
        ThumbnailResult cached = ThumbnailCache.getInstance().getResult(key);
        if (cached != null && cached.loading) {
            return;
        }
        ThumbnailResult pending = new ThumbnailResult(null);
        pending.setLoading(true);
        // outTime shifts the media time by the source lengths of all earlier scenes; the task
        // loads its snapshot at this time.
        int outTime = offset + time;
        int position;
        // In scene mode position maps the media time onto the edited timeline: time past the trim
        // start plus the lengths of earlier scenes. With trim start 2000 ms, time 3100 and 5000 ms
        // before it, position is 6100. Without a player callback, or outside the trim window, it
        // stays 0.
        if (!useFrames && media != null) {
            position = 0;
            if (callBack != null) {
                int trimStart = TimeUtils.toMilliseconds(Math.abs(media.getTrimStart()));
                int relative = time - trimStart;
                int trimEnd = TimeUtils.toMilliseconds(media.getTrimEnd());
                // Media with no trim at all qualifies; otherwise the time has to lie from 2 ms
                // before the trim start up to the trim end.
                if (trimStart == 0 && trimEnd == 0 || relative >= -2 && trimStart >= 0 && time <= trimEnd) {
                    position = durationOffset + relative;
                }
            }
        } else {
            // Frame mode uses the shifted time for both the load and the position.
            position = outTime;
        }
        ThumbnailTask task = new ThumbnailTask(outTime, time, () -> loadThumbnail(outTime, key), position);
        ThumbnailCache.getInstance().putResult(key, pending);
        thumbLoader.addTask(task);
    }

    /**
     * 图片场景：同一张缩略图铺满场景的范围
     */
    public final Bitmap drawImageThumbs(Canvas canvas, MediaObject media, int offset, int scrollX, int sceneIndex, int durationOffset) {
        // Image scenes have one snapshot, at timePoints[0], tiled from the scene's start pixel to
        // endPx and clipped there. With 100 px tiles and a 1000 px strip for 10000 ms, a scene
        // covering 2000 to 4500 ms gets tiles at 200 to 300, 300 to 400 and 400 to 450 after the
        // padding. Returns the bitmap used so onDraw can pad the strip end with it.
        if (media == null) {
            return null;
        }
        int left = getpadding();
        int thumbWidthPx = getThumbWidthPx();
        int[] range = getSceneRange(sceneIndex);
        int endPx = computeThumbWidth(range[1]) + getpadding();
        float widthF = thumbWidthPx;
        float startTime = range[0];
        int startPx = (int) (startTime / totalDuration * widthF);
        int toPx = (int) (widthF * ((float) range[1] / totalDuration));
        int count = toPx / frameWidthPx;
        if ((toPx - startPx) % frameWidthPx != 0) {
            count++;
        }
        int time = timePoints.get(0);
        Bitmap bitmap = getThumbBitmap(media, time);
        if (bitmap == null) {
            requestThumbnail(media, time, offset, durationOffset);
            bitmap = placeholderBitmap;
        }
        Bitmap last = null;
        for (int i = 0; i < count && timePoints.size() > 0; i++) {
            int thumbLeft = left + startPx;
            if (thumbLeft >= endPx) {
                break;
            }
            thumbRectF.left = thumbLeft;
            thumbRectF.right = thumbRectF.left + frameWidthPx;
            if (thumbRectF.right > endPx) {
                thumbRectF.right = endPx;
            }
            // Tiles whose centre is more than a screen width from the scroll offset are skipped
            // but still take their place.
            boolean visible = Math.abs(scrollX - thumbRectF.centerX()) < screenWidth;
            if (bitmap != null) {
                if (visible) {
                    canvas.drawBitmap(bitmap, null, thumbRectF, bitmapPaint);
                }
                last = bitmap;
            }
            left += frameWidthPx;
        }
        return last;
    }

    /**
     * 视频场景：按时间点绘制裁剪范围内的缩略图
     */
    public final Bitmap drawVideoThumbs(Canvas canvas, MediaObject media, int offset, int scrollX, int sceneIndex, int durationOffset) {
        // Draws a video scene's tiles in order from its start pixel: sample i is at i * step + 100
        // ms floored to 100, where step is frameDuration times speed, and only samples inside the
        // trim window become tiles. With frameDuration 1000 and speed 2 the samples are 100, 2100,
        // 4100 and so on.
        if (media == null) {
            return null;
        }
        int trimStart = TimeUtils.toMilliseconds(media.getTrimStart());
        int intrinsic = TimeUtils.toMilliseconds(media.getIntrinsicDuration());
        int left = getpadding();
        int[] range = getSceneRange(sceneIndex);
        int endPx = computeThumbWidth(range[1]) + getpadding();
        int lastIndex = timePoints.size() - 1;
        int trimEnd = MiscUtils.s2ms(media.getTrimEnd());
        int startPx = (int) (getThumbWidthPx() * ((float) range[0] / totalDuration));
        int step = (int) (frameDuration * media.getSpeed());
        float speed = media.getSpeed();
        // Sample count: the scene's per-second points divided by speed and by the snapshot item
        // duration; 10 points at speed 2 with 1 s items gives 5.
        int count = (int) (timePoints.size() / speed / SnapshotConfig.itemDuration);
        Bitmap last = null;
        for (int i = 0; i < count; i++) {
            int time = alignToHundred(i * step + 100);
            if (trimStart <= time && time <= trimEnd) {
                // Within the last second of the source the sample is replaced by the last entry of
                // timePoints, the one setScene computed for the end.
                if (intrinsic - time < 1000) {
                    time = timePoints.get(lastIndex);
                }
                int thumbLeft = left + startPx;
                if (thumbLeft >= endPx) {
                    // Stops at the scene's end pixel and returns the last drawn bitmap.
                    return last;
                }
                thumbRectF.left = thumbLeft;
                thumbRectF.right = thumbRectF.left + frameWidthPx;
                if (thumbRectF.right > endPx) {
                    thumbRectF.right = endPx;
                }
                Bitmap bitmap = getThumbBitmap(media, time);
                // The first sample counts as visible wherever it lies.
                boolean visible = Math.abs(scrollX - thumbRectF.centerX()) < screenWidth || i == 0;
                if (bitmap == null) {
                    requestThumbnail(media, time, offset, durationOffset);
                    // While the exact snapshot loads, the scene's 100 ms snapshot is drawn, or the
                    // placeholder if that is missing too.
                    bitmap = getThumbBitmap(media, alignToHundred(100));
                    if (bitmap == null || bitmap.isRecycled()) {
                        bitmap = placeholderBitmap;
                    }
                }
                if (bitmap != null) {
                    if (visible) {
                        canvas.drawBitmap(bitmap, null, thumbRectF, bitmapPaint);
                    }
                    last = bitmap;
                }
                left += frameWidthPx;
            }
        }
        return last;
    }

    /**
     * Same width formula as computeThumbLayout for any duration: whole items at full width plus
     * the leftover fraction. With 1000 ms items and 100 px tiles, 4500 ms gives 450 px and 500 ms
     * gives 100 + 50 = 150 px because of the one-item minimum.
     */
    public final int computeThumbWidth(int duration) {
        int max = Math.max(100, duration);
        int unit = (int) (SnapshotConfig.itemDuration * 1000f);
        int count = Math.max(1, max / unit);
        int itemWidth = SnapshotConfig.itemWidth;
        int width = count * itemWidth;
        int rem = max % unit;
        if (rem > 0) {
            // With a leftover it also rewrites lastThumbTime from totalDuration, not from the
            // argument.
            lastThumbTime = totalDuration - (int) (unit * 0.3);
            width = (int) (width + rem * 1.0F / unit * itemWidth);
        }
        return width;
    }

    /**
     * 场景在时间轴上的开始和结束时间
     */
    public final int[] getSceneRange(int sceneIndex) {
        // Start sums the durations of earlier scenes and end adds this scene's; for 3000, 2000 and
        // 4000 ms, index 2 gives [5000, 9000]. Indexes are clamped to the first or last scene, and
        // the list must not be empty.
        int index = Math.max(0, Math.min(sceneIndex, sceneList.size() - 1));
        int start = 0;
        for (int i = 0; i < index; i++) {
            start += TimeUtils.toMilliseconds(sceneList.get(i).getDuration());
        }
        int[] range = new int[2];
        int end = TimeUtils.toMilliseconds(sceneList.get(index).getDuration()) + start;
        range[0] = start;
        range[1] = end;
        return range;
    }

    /**
     * Returns the velocity tracker to its pool if a gesture was still open.
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (velocityTracker != null) {
            velocityTracker.clear();
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Draws in layers: background, thumbnails for frame or scene mode, masks for unselected
        // ranges, then the selection's frame, duration label, handles and text.
        super.onDraw(canvas);
        int scrollX;
        try {
            // The strip is expected to sit two levels inside a HorizontalScrollView; any failure
            // reading it draws as if unscrolled.
            scrollX = ((HorizontalScrollView) getParent().getParent()).getScrollX();
        } catch (Exception e) {
            e.printStackTrace();
            scrollX = 0;
        }
        if (callBack != null) {
            // Passes the player's playing state to ThumbnailTask on every draw.
            ThumbnailTask.setPlaying(callBack.isPlaying());
        }
        drawHeight = lineHeightPx;
        canvas.setDrawFilter(drawFilter);
        canvas.drawRect(contentRect, bgPaint);
        frameDuration = TimeUtils.toMilliseconds(TimelineConfig.itemDuration);
        if (useFrames) {
            int left = getpadding();
            // With a leftover the last tile samples lastThumbTime instead of a multiple of
            // itemTime.
            boolean hasRemainder = totalDuration % itemTime > 0;
            int preloadRange = frameDuration * visibleCount * 2 / 3;
            for (int i = 0; i < thumbCount; i++) {
                int time;
                if (hasRemainder && i == thumbCount - 1) {
                    time = lastThumbTime;
                } else {
                    time = itemTime * i;
                }
                Bitmap bitmap = getBitmapFromCache(getCacheKey(null, time));
                boolean ready = bitmap != null && !bitmap.isRecycled();
                int right = SnapshotConfig.itemWidth + left;
                // The last tile's rect is cut at the strip end, so its bitmap is drawn into a
                // narrower rect.
                Rect rect = new Rect(left, 0, Math.min(right, thumbSize[0] + getpadding()), thumbSize[1]);
                if (ready) {
                    canvas.drawBitmap(bitmap, null, rect, bitmapPaint);
                } else {
                    // Missing tiles are requested with no media, so their keys depend on time
                    // only.
                    requestThumbnail(null, time, 0, 0);
                }
                left = right;
            }
        } else {
            Bitmap bitmap = null;
            float lastRight = 0f;
            int intrinsicOffset = 0;
            int durationOffset = 0;
            for (int i = 0; i < sceneList.size(); i++) {
                Scene scene = sceneList.get(i);
                // timePoints is rebuilt per scene because both draw helpers read it.
                setScene(scene);
                MediaObject media = scene.getAllMedia().get(0);
                if (TimeUtils.isImage(media)) {
                    bitmap = drawImageThumbs(canvas, media, intrinsicOffset, scrollX, i, durationOffset);
                } else {
                    bitmap = drawVideoThumbs(canvas, media, intrinsicOffset, scrollX, i, durationOffset);
                }
                // lastRight takes the right edge of the last tile positioned so far.
                lastRight = thumbRectF.right;
                // intrinsicOffset sums source lengths and durationOffset edited lengths;
                // requestThumbnail uses the first for the load time and the second for the
                // timeline position.
                intrinsicOffset += TimeUtils.toMilliseconds(media.getIntrinsicDuration());
                durationOffset += TimeUtils.toMilliseconds(media.getDuration());
            }
            // 用最后一张缩略图补满剩余宽度
            if (bitmap != null) {
                // Repeats the last bitmap from lastRight to the padded strip end; with end 1050,
                // lastRight 900 and 100 px tiles it draws 900 to 1000 and 1000 to 1050.
                float end = (int) (getThumbWidth() + getpadding());
                int rest = (int) (end - lastRight);
                int count = rest / frameWidthPx;
                if (rest % frameWidthPx != 0) {
                    count++;
                }
                for (int i = 0; i < count; i++) {
                    RectF rectF = new RectF(lastRight, thumbRectF.top, Math.min(frameWidthPx + lastRight, end), thumbRectF.bottom);
                    canvas.drawBitmap(bitmap, null, rectF, bitmapPaint);
                    lastRight = rectF.right;
                }
            }
        }
        int size = subInfos.size();
        int maskColor = getResources().getColor(R.color.vepub_mask_color);
        for (int i = 0; i < size; i++) {
            SubInfo info = subInfos.get(i);
            // Every range except a shown selection gets a band across its width, from just below
            // its top down to textMargin, drawn with the mask colour.
            if (!hasSelection || selectedInfo == null || selectedInfo.getId() != info.getId()) {
                tmpRect.set(info.getRect().left, info.getRect().top + topPadding / 6, info.getRect().right, textMargin + topPadding / 6);
                if (highlightedIds.contains(info.getId())) {
                    maskPaint.setColor(maskColor);
                } else if (info.getTimelinefrom() <= currentTime && info.getTimelineTo() >= currentTime || showAll) {
                    maskPaint.setColor(maskColor);
                } else {
                    maskPaint.setColor(maskColor);
                }
                canvas.drawRect(tmpRect, maskPaint);
            }
        }
        if (hasSelection && selectedInfo != null) {
            Rect rect = selectedInfo.getRect();
            if (rect != null) {
                if (animatingIn) {
                    // Entering: the offset runs from minus the view height at fraction 0 to 0 at
                    // fraction 1, sliding the frame down into place.
                    offsetY = (int) ((animFraction - 1.0F) * getHeight());
                } else {
                    // Leaving: once the animation has finished the selection is dropped and a new
                    // draw is requested instead of drawing this one.
                    if (animFraction >= 1.0F) {
                        hasSelection = false;
                        selectedInfo = null;
                        animFraction = 0f;
                        invalidate();
                        return;
                    }
                    // Leaving: the offset grows from 0 to minus the view height.
                    offsetY = (int) (-animFraction * getHeight());
                }
                int half = (int) (borderWidth * 0.5);
                // The frame is widened by half the border on each side, pulled in by half at top
                // and bottom, and starts below topPadding; only its bottom follows offsetY.
                Rect frame = new Rect(rect.left - half, rect.top + half + topPadding, rect.right + half, rect.bottom - half + offsetY);
                borderPaint.setStrokeWidth(borderWidth);
                RectF frameF = new RectF();
                frameF.left = frame.left;
                frameF.right = frame.right;
                frameF.top = frame.top;
                frameF.bottom = frame.bottom;
                if (showMask) {
                    fillPaint.setAntiAlias(true);
                    fillPaint.setStyle(Paint.Style.FILL);
                    fillPaint.setColor(getResources().getColor(R.color.transparent_blue));
                    canvas.drawRect(frameF, fillPaint);
                }
                canvas.drawRect(frameF, borderPaint);
                // Ranges without text show their length, formatted by PlaybackTimeFormatter with
                // an S suffix; the label box is 25 px wider than the text and is drawn only if it
                // fits inside the frame.
                if (TextUtils.isEmpty(selectedInfo.getStr())) {
                    int duration = pxToTime(selectedInfo.getEnd()) - pxToTime(selectedInfo.getStart());
                    if (duration > 0) {
                        String timeText = PlaybackTimeFormatter.format(duration) + "S";
                        int textWidth = (int) timeTextPaint.measureText(timeText) + 25;
                        int right = frame.right;
                        int left = frame.left;
                        if (textWidth < right - left) {
                            int top = frame.top;
                            // While the left handle is dragged the label sits at the left edge;
                            // otherwise at the right edge.
                            if (canMoveItem && pressHit && pressedThumb == 1) {
                                textRect.set(left + half + 5, top + textMargin, left + textWidth + half + 5, top + textMargin + textHeight + 10);
                            } else {
                                textRect.set(right - textWidth - 5 - half, top + textMargin, right - 5 - half, top + textMargin + textHeight + 10);
                            }
                            Paint.FontMetrics timeMetrics = timeTextPaint.getFontMetrics();
                            float textX = textRect.left + (textRect.width() - timeTextPaint.measureText(timeText)) / 2f;
                            float textY = textRect.centerY() - (timeMetrics.ascent + timeMetrics.descent) / 2f;
                            canvas.drawText(timeText, textX, textY, timeTextPaint);
                        }
                    }
                }
                // Handles are drawn only when ranges are movable and are hidden while an
                // overall-mode touch is on the selection; their rects also serve as hit areas in
                // hitTestHandle.
                if ((!needOverall || !touchedSelected) && canMoveItem) {
                    int width = leftHandleBitmap.getWidth();
                    // The left handle spans from frame.left - width + half up to frame.left, the
                    // right one from frame.right to frame.right + width - 2 * half; a 30 px image
                    // with half 3 gives frame.left - 27 to frame.left and frame.right to
                    // frame.right + 24.
                    int handleLeft = frame.left - width + half;
                    int handleTop = frame.top - half;
                    leftHandleRect.set(handleLeft, handleTop, handleLeft + width - half, frame.bottom + half);
                    canvas.drawBitmap(leftHandleBitmap, null, leftHandleRect, null);
                    int inner = frame.width() - half * 2;
                    rightHandleRect.set(leftHandleRect.left + width + inner + half, leftHandleRect.top, leftHandleRect.right + inner + width, leftHandleRect.bottom);
                    canvas.drawBitmap(rightHandleBitmap, null, rightHandleRect, null);
                }
            }
            // The selection's text is drawn last, above the frame and handles.
            drawSubInfoText(selectedInfo, canvas);
        }
    }

    public final void setSelectAnim() {
    }

    // 屏幕宽度的缩略图绘制参数
    public int textHeight;

    /**
     * Selects the range with this id as a new copy and plays the enter animation; an unknown id
     * clears selectedInfo but leaves hasSelection as it was.
     */
    public void selectSubInfo(int id) {
        SubInfo target = getSubInfoAt(indexOfSubInfo(id));
        selectedInfo = null;
        if (target != null) {
            selectedInfo = new SubInfo(target, lineHeightPx);
            hasSelection = true;
            startSelectAnim(true);
        }
        invalidate();
    }

    /**
     * Plays the exit animation, and onDraw clears the selection when it ends; with animations
     * disabled nothing is cleared here.
     */
    public void cancelSelectAnim() {
        startSelectAnim(false);
        invalidate();
    }

    /**
     * Narrowing casts: times beyond the int range wrap around.
     */
    public SubInfo updateSubInfoRangeLong(int id, long mStart, long mTo) {
        return updateSubInfoRange(id, (int) mStart, (int) mTo);
    }


    /**
     * Moves a range to new ms times, recomputing its pixel edges, and mirrors the change into
     * selectedInfo when it is the selected one; returns the updated entry, or null for an unknown
     * id. Neighbours and strip edges are not checked.
     */
    public SubInfo updateSubInfoRange(int id, int start, int to) {
        int indexSub = indexOfSubInfo(id);
        int posStart = timeToPxWithPadding(start);
        int posTo = timeToPxWithPadding(to);
        SubInfo updated = null;
        if (indexSub > -1 && indexSub <= subInfos.size() - 1) {
            SubInfo subInfo = subInfos.get(indexSub);
            subInfo.setStart(posStart);
            subInfo.setEnd(posTo);
            subInfo.setTimeLine(start, to);
            subInfos.set(indexSub, subInfo);
            updated = subInfo;
        }
        if (selectedInfo != null && selectedInfo.getId() == id) {
            selectedInfo.setStart(posStart);
            selectedInfo.setEnd(posTo);
            selectedInfo.setTimeLine(start, to);
        }

        invalidate();
        return updated;
    }

    /**
     * Same update as updateSubInfoRange without returning the entry.
     */
    public void updateSubInfoTime(int id, int start, int to) {
        int indexSub = indexOfSubInfo(id);
        int posStart = timeToPxWithPadding(start);
        int posTo = timeToPxWithPadding(to);
        if (indexSub > -1 && indexSub <= subInfos.size() - 1) {
            SubInfo subInfo = subInfos.get(indexSub);
            subInfo.setStart(posStart);
            subInfo.setEnd(posTo);
            subInfo.setTimeLine(start, to);
            subInfos.set(indexSub, subInfo);
        }
        if (selectedInfo != null && selectedInfo.getId() == id) {
            selectedInfo.setStart(posStart);
            selectedInfo.setEnd(posTo);
            selectedInfo.setTimeLine(start, to);
        }
        invalidate();
    }

    /**
     * Changes only the text; pixel edges and times stay as they were.
     */
    public void updateSubInfoText(int id, String str) {
        int indexSub = indexOfSubInfo(id);

        if (indexSub > -1 && indexSub <= subInfos.size() - 1) {
            SubInfo subInfo = subInfos.get(indexSub);
            subInfo.setStr(str);
            subInfos.set(indexSub, subInfo);
        }
        if (selectedInfo != null && selectedInfo.getId() == id) {
            selectedInfo.setStr(str);
        }
        invalidate();

    }

    public void removeSubInfo(int id) {

        // An unknown id only triggers a redraw.
        int indexSub = indexOfSubInfo(id);
        if (!(-1 < indexSub && indexSub <= subInfos.size() - 1)) {
            invalidate();
            return;
        }
        SubInfo remove = subInfos.remove(indexSub);
        // Removing the selected range plays the exit animation, which then clears the selection.
        // With animations off, the selection is cleared at once.
        if (remove == null || selectedInfo == null || remove.getId() != selectedInfo.getId()) {
            invalidate();
            return;
        }
        if (!enableAnim) {
            hasSelection = false;
            selectedInfo = null;
            invalidate();
            return;
        }
        cancelSelectAnim();
    }


    /**
     * Replaces all ranges with the given objects, which become the stored entries. Those with a
     * nonzero end time get pixel edges and rect recomputed from their times, the rest keep their
     * own pixels; the conversion uses thumbSize and totalDuration, so computeThumbLayout has to
     * run first.
     */
    public void setSubInfoList(ArrayList<SubInfo> newInfos) {
        subInfos.clear();

        for (SubInfo subInfo : newInfos) {

            if (subInfo.getTimelineTo() != 0) {
                // tTo holds the start pixel and mStart the end pixel.
                int tTo = timeToPxWithPadding(subInfo.getTimelinefrom());
                int mStart = timeToPxWithPadding(subInfo.getTimelineTo());
                subInfo.getRect().set(tTo, 0, mStart, lineHeightPx);
                subInfo.setStart(tTo);
                subInfo.setEnd(mStart);
            }
            subInfos.add(subInfo);
        }
        invalidate();

    }


    public void setEnableAnim(boolean enableAnim) {
        this.enableAnim = enableAnim;
    }

    /**
     * Turns the filled overlay inside the selection frame on or off.
     */
    public void setMask(boolean showMask) {
        this.showMask = showMask;
        invalidate();
    }

    /*---------- 缩略图的尺寸和时长 --------- */
    public int frameWidthPx;
    public int frameHeightPx;
    public int frameDuration;
    public float usableWidth;

    /**
     * The gesture detector sees every event for long-press detection; a first pass records
     * positions and the move distance. When the view is touchable and has a selection, a second
     * pass handles handle drags, edge auto-scroll, long-press whole-range drags and scroll-drags;
     * otherwise horizontal moves just scroll the parent.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        gestureDetector.onTouchEvent(event);
        int action = event.getAction();
        // Velocity is tracked only in overall mode, where releasing a scroll-drag over the
        // selection flings.
        if (needOverall) {
            if (velocityTracker == null) {
                velocityTracker = VelocityTracker.obtain();
            }
            velocityTracker.addMovement(event);
        }
        int curX = 0;
        int scrollDistance = 0;
        // 先记录按下位置和移动距离
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // The newest pointer is tracked; later moves read it by id, so other fingers are
                // ignored.
                pointerId = event.getPointerId(event.getPointerCount() - 1);
                pointerIndex = event.findPointerIndex(pointerId);
                downX = event.getX(pointerIndex);
                downY = event.getY(pointerIndex);
                rawX = event.getRawX();
                break;
            case MotionEvent.ACTION_MOVE:
                pointerIndex = event.findPointerIndex(pointerId);
                if (pointerIndex >= 0) {
                    curX = (int) (event.getX(pointerIndex));
                    // Positive when the finger has moved left of the down point, which is the
                    // amount to add to scrollX.
                    scrollDistance = -(int) (curX - downX);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                performClick();
                // When the second pass will not run, the gesture ends here.
                if (!canTouch || !hasSelection) {
                    onTouchEnd();
                }
                break;
            default:
                break;
        }
        if (canTouch && hasSelection) {
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    if (thumbNailListener != null) {
                        thumbNailListener.onTouchDown();
                    }
                    //    重置状态
                    autoScroll = true;
                    edgeScrolling = false;
                    longPressDrag = false;
                    horizontalScrolling = false;
                    dragOffset = 0;
                    firstMove = true;
                    touchedSelected = false;
                    scrollView.fling(0);
                    // Hit-tests the handles from the last draw and sets pressedThumb and pressHit.
                    onPressAt(downX, downY);
                    // Decides whether a later long press may start a whole-range drag.
                    longPressed = hasSelection && needOverall && selectedInfo != null && ((selectedInfo.getStart() < downX && selectedInfo.getEnd() > downX) || (pressedThumb == 1 || pressedThumb == 2));
                    //点选
                    if (!pressHit && needOverall && selectedInfo != null && downX < selectedInfo.getEnd() && downX > selectedInfo.getStart()) {
                        // Claims the event stream so moves inside the selection keep coming here.
                        touchedSelected = true;
                        return true;
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (pointerIndex < 0) {
                        return false;
                    }
                    // Auto-scroll zones cover the first and last 30% of usableWidth after
                    // edgeMargin. With usableWidth 1000 and edgeMargin 80, the finger scrolls left
                    // below 380 and right above 780.
                    float edgeZone = usableWidth * edgeRatio;
                    float leftSideScreen = edgeMargin + edgeZone;
                    float rightSideScreen = edgeMargin + usableWidth * (1 - edgeRatio);
                    float rawNowX = (int) (event.getRawX());
                    if (!pressHit) {
                        if (touchedSelected) {
                            if (!longPressDrag && !horizontalScrolling) {
                                // Before a long press, a move of 150 px or more turns the gesture
                                // into a plain scroll and this event returns false.
                                if (Math.abs(scrollDistance) >= DRAG_THRESHOLD_PX) {
                                    horizontalScrolling = true;
                                    longPressDrag = false;
                                    return false;
                                }
                                horizontalScrolling = false;
                            }
                            if (longPressDrag) {
                                int subInfoIndex = indexOfSubInfo(selectedInfo.getId());
                                SubInfo mHandleSubInfo = getSubInfoAt(subInfoIndex);
                                if (mHandleSubInfo != null) {
                                    float curX1 = (int) (event.getRawX());
                                    // Movement since the previous event in screen pixels; rawX is
                                    // updated afterwards, so each event adds only its own step.
                                    float moveX = curX1 - rawX;
                                    float curX2 = event.getX(pointerIndex);
                                    float curY = event.getY(pointerIndex);
                                    if (curX1 < leftSideScreen) {
                                        edgeScrolling = true;
                                        // Leftward speed grows with depth into the zone but is
                                        // capped at the zone width, at most -0.3, which is -18 px
                                        // per tick.
                                        scrollSpeed = -(Math.min(leftSideScreen - curX1, edgeZone) / usableWidth);
                                        if (!edgeScrollStarted) {
                                            edgeScrollStarted = true;
                                            scrollLeftTick();
                                        }
                                    } else if (curX1 > rightSideScreen) {
                                        // Rightward speed is the depth past the zone start over
                                        // usableWidth; 100 px in gives 0.1, so 6 px per tick.
                                        scrollSpeed = (curX1 - rightSideScreen) / usableWidth;
                                        edgeScrolling = true;
                                        if (!edgeScrollStarted) {
                                            edgeScrollStarted = true;
                                            scrollLeftTick();
                                        }
                                    } else {
                                        scrollSpeed = 0;
                                        edgeScrolling = false;

                                        if (moveX != 0) {
                                            // Shifts the range by the finger's step keeping width
                                            // w, clamped only to the padding and getMaxRight; 300
                                            // to 400 moved by +30 becomes 330 to 430.
                                            int w = mHandleSubInfo.getEnd() - mHandleSubInfo.getStart();
                                            int start = 0;
                                            int end;
                                            if (moveX > 0) {
                                                end = (int) Math.min(mHandleSubInfo.getEnd() + moveX, getMaxRight());
                                                start = end - w;
                                            } else if (moveX < 0) {
                                                start = (int) Math.max(getpadding(), mHandleSubInfo.getStart() + moveX);
                                                end = start + w;
                                            } else {
                                                end = 0;
                                            }

                                            mHandleSubInfo.setStart(start);
                                            mHandleSubInfo.setEnd(end);
                                            int startTime = pxToTime(start);
                                            int endTime = pxToTime(end);
                                            mHandleSubInfo.setTimeLine(startTime, endTime);

                                            subInfos.set(subInfoIndex, mHandleSubInfo);


                                            selectedInfo.setStart(start);
                                            selectedInfo.setEnd(end);
                                            selectedInfo.setTimeLine(startTime, endTime);
                                        }
                                    }
                                    notifyRangeChanged();
                                    invalidate();
                                    rawX = curX1;
                                    downX = curX2;
                                    downY = curY;
                                }


                            } else if (this.horizontalScrolling) {


                                // Scroll-drag over the selection: the grandparent scroll view
                                // scrolls by the distance from the down point.
                                HorizontalScrollView layout = (HorizontalScrollView) getParent().getParent();
                                layout.scrollBy(scrollDistance, 0);
                                // A zero distance keeps the previous direction.
                                flingLeft = scrollDistance > 0 || (scrollDistance >= 0 && flingLeft);
                                return false;
                            }
                            return true;
                        } else {
                            // A press that hits neither a handle nor the selection scrolls the
                            // strip smoothly.
                            HorizontalScrollView horizontalScrollView = (HorizontalScrollView) getParent().getParent();
                            horizontalScrollView.smoothScrollBy(scrollDistance, 0);
                            return false;
                        }
                    }
                    // Handle drag: the finger's raw x picks an auto-scroll speed the same way as
                    // for whole-range drags.
                    if (scrollView != null && selectedInfo != null && (1 == pressedThumb || 2 == pressedThumb)) {
                        horizontalScrolling = true;
                        if (rawNowX < leftSideScreen) {
                            edgeScrolling = true;
                            float clampedX = Math.min(leftSideScreen - rawNowX, edgeZone);
                            scrollSpeed = -(clampedX / usableWidth);
                        } else if (rawNowX > rightSideScreen) {
                            edgeScrolling = true;
                            scrollSpeed = (rawNowX - rightSideScreen) / usableWidth;
                        } else {
                            edgeScrolling = false;
                        }
                        rawX = rawNowX;
                    } else {
                        edgeScrolling = false;
                    }
                    // While auto-scrolling, the tick loop moves the handle; moveSelected runs only
                    // when the finger is outside the edge zones.
                    if (edgeScrolling && autoScroll) {
                        if (!edgeScrollStarted) {
                            edgeScrollStarted = true;
                            scrollRightTick();
                        }
                    } else {
                        if (Math.abs(scrollDistance) > 0) {
                            pressHit = moveSelected(curX);
                        }
                    }


                    // Each handle move is reported at once, not only on release.
                    if (pressHit) {
                        notifyRangeChanged();
                        invalidate();
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    onTouchEnd();
                    pressHit = false;
                    break;
                default:
                    pressHit = false;
                    break;
            }
            // True keeps the event stream during a handle drag.
            return pressHit;
        }
        // Not touchable or no selection: horizontal moves scroll the grandparent scroll view.
        HorizontalScrollView horizontalScrollView = (HorizontalScrollView) getParent().getParent();
        if (scrollDistance != 0) {
            horizontalScrollView.smoothScrollBy(scrollDistance, 0);
        }
        return false;
    }

    /**
     * Finger travel from the down point that turns a touch on the selection into scrolling before
     * a long press fires.
     */
    public final float DRAG_THRESHOLD_PX = 150;

    /**
     * Handles can only be hit when ranges are movable; pressHit then tells whether one was.
     */
    public final void onPressAt(float downX, float y) {
        pressedThumb = 0;
        if (canMoveItem) {
            pressedThumb = hitTestHandle(downX, y);
        }
        pressHit = canMoveItem && pressedThumb != 0;
    }

    /**
     * The left handle wins if both rects contain the point; the rects come from the most recent
     * draw.
     */
    public final int hitTestHandle(float x, float y) {
        if (selectedInfo != null) {
            boolean lefthit = leftHandleRect.contains((int) x, (int) y);
            boolean rightHit = rightHandleRect.contains((int) x, (int) y);
            if (lefthit) {
                return 1;
            }
            if (rightHit) {
                return 2;
            }
        }
        return 0;
    }


    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    /**
     * Draws the range's text centred in its width at 14 sp. Text wider than the range is redrawn
     * at 12 sp on two lines, first cut to about twice the range width measured in the width of one
     * CJK character: a 100 px range, 300 px of text and a 30 px character keep 200 / 30 = 6
     * characters, split 3 and 3.
     */
    public final void drawSubInfoText(SubInfo sub, Canvas canvas) {
        textPaint.setTextSize(getResources().getDimensionPixelSize(R.dimen.sp_14));
        int txtWidth = (int) textPaint.measureText(sub.getStr());
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        int allSub = sub.getEnd() - sub.getStart();
        if (txtWidth > allSub) {
            textPaint.setTextSize(getResources().getDimensionPixelSize(R.dimen.sp_12));
            txtWidth = (int) textPaint.measureText(sub.getStr());
            String drawStr = sub.getStr();
            if (allSub * 2 < txtWidth) {
                int letterCN = allSub * 2 / (int) textPaint.measureText("串");
                // When the estimate exceeds the string, all but the last character are kept.
                if (letterCN > drawStr.length()) {
                    letterCN = drawStr.length() - 1;
                }
                try {
                    drawStr = drawStr.substring(0, letterCN);
                } catch (Exception e) {
                    e.printStackTrace();
                    drawStr = sub.getStr();
                }
            }
            // The first line takes the first half and the second the rest, so an odd length puts
            // the extra character on the second line.
            int lineLength = drawStr.length() / 2;

            for (int i = 0; i < 2; i++) {
                String substring;
                if (i == 1) {
                    substring = drawStr.substring(i * lineLength);
                } else {
                    substring = drawStr.substring(i * lineLength, (i + 1) * lineLength);
                }
                int start = sub.getStart() + ((sub.getEnd() - sub.getStart() - (int) textPaint.measureText(substring)) / 2);
                // Lines sit at one and two thirds of drawHeight, shifted by offsetY like the
                // frame.
                int y = this.drawHeight * (i + 1) / 3;
                int top = (int) (y + Math.abs(fontMetrics.ascent) / 2);
                canvas.drawText(substring, start, top - (int) Math.abs(fontMetrics.descent)
                        + offsetY, textPaint);
            }

        } else {
            // Single line: centred horizontally, baseline from half of drawHeight and the font
            // metrics, plus offsetY.
            int left = sub.getStart() + ((allSub - txtWidth) / 2);
            canvas.drawText(sub.getStr(), left, (int) (this.drawHeight / 2 + Math.abs(fontMetrics.ascent) / 2) - (int) Math.abs(fontMetrics.descent) / 2 + offsetY, textPaint);
        }
    }

    //设置当前的 是否是可以滑动的
    public void setCantouch(boolean canTouch) {
        this.canTouch = canTouch;
    }

    public void setSubtitleThumbNailListener(ThumbListener subtitleThumbNailListener) {
        this.thumbNailListener = subtitleThumbNailListener;
    }

}
