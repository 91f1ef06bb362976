/*
 * Draws a horizontal row of equal squares labelled from a styled text array, with a larger white
 * selector square over the chosen item that repeats its label, and lets the user drag or tap to
 * choose another item. A GestureDetector feeds ScrollGestureListener, which moves selectedRect
 * while scrolling and calls snapToTouch on tap, fling or release. refreshSelection then picks the
 * item the selector overlaps, and setLocation snaps the selector onto it. When minDuration is
 * non-zero, each step right halves duration and each step left doubles it, and a change that would
 * fall below minDuration is refused with a toast. onLayout builds itemRects and selectedRect, so
 * it must run before drawing, touch handling or setCheckIndex.
 */
package com.dalrivio.publik.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.alvaza.base.lib.utils.CoreUtils;
import com.dalrivio.publik.R;

import unnamed.DialogUtils;

/**
 * 播放速度－ 可滑动选择控件
 */
public class DragItemScrollView extends View {

    {
        // selectedRect has no value until onLayout copies the checked item into it; a minDuration
        // of zero turns the duration check in refreshSelection off.
        selectedRect = null;
        minDuration = 0;
    }

    /**
     * Set in onLayout; refreshSelection accepts an item while the selector's left edge is no more
     * than this far left of it and its right edge is less than this far right of it.
     */
    public int snapTolerance; //元素宽度的一半
    /**
     * View x coordinate that snapToTouch centres the selector on; recorded on tap, scroll and
     * release.
     */
    public float touchX = -1.0F;
    public Rect[] itemRects;
    public int itemSize;
    /**
     * True from onDown until snapToTouch; while set, onDraw adds a border round the selector and
     * ACTION_UP triggers a snap.
     */
    public boolean dragging;

    public DragItemScrollView(Context context) {
        this(context, null);
    }

    public DragItemScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DragItemScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray t = context.obtainStyledAttributes(attrs, R.styleable.vepub_extdragarray);
        labels = t.getTextArray(R.styleable.vepub_extdragarray_sArrays);
        t.recycle();
        // Starts on the middle item, or the left of the two middle ones for an even count: 5
        // labels give ceil(1.5) = 2, 4 labels give ceil(1.0) = 1. The attribute must be present
        // because its length sizes itemRects here.
        checkIndex = (int) Math.ceil(labels.length / 2.0 - 1);

        itemRects = new Rect[labels.length];

        borderPaint.setAntiAlias(true);
        borderPaint.setColor(getResources().getColor(R.color.black));
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(strokeWidth);

        itemBackPaint.setAntiAlias(true);
        itemBackPaint.setColor(getResources().getColor(R.color.vepub_speed_line_button_back_color));

        itemTextPaint.setAntiAlias(true);
        itemTextPaint.setColor(getResources().getColor(R.color.vepub_speed_line_button_text_color));
        itemTextPaint.setTextSize(getResources().getDimension(R.dimen.text_size_16));

        Paint.FontMetrics fm = itemTextPaint.getFontMetrics();
        // Baseline offset that centres text vertically on a point: with ascent -30, leading 0 and
        // descent 8 it is 38 / 2 - 8 = 11, so the baseline sits 11 px below the item centre.
        itemTextOffset = (int) ((Math.abs(fm.ascent) + Math.abs(fm.leading) + Math.abs(fm.descent)) / 2 - Math.abs(fm.descent));

        labelPaint.setAntiAlias(true);
        labelPaint.setColor(getResources().getColor(R.color.vepub_public_menu_back_color));
        labelPaint.setTextSize(getResources().getDimensionPixelSize(R.dimen.text_size_30));
        fm = labelPaint.getFontMetrics();
        labelTextOffset = (int) ((Math.abs(fm.ascent) + Math.abs(fm.leading) + Math.abs(fm.descent)) / 2 - Math.abs(fm.descent));
        startX = CoreUtils.dpToPixel(30);

        gestureDetector = new GestureDetector(context, new ScrollGestureListener());

        normalSize = getResources().getDimensionPixelSize(R.dimen.speed_item_size_n);
        selectedSize = getResources().getDimensionPixelSize(R.dimen.speed_item_size_p);
        // Half the size difference, so the selector grows equally on every side of an item: sizes
        // 40 and 56 give 8 px.
        highlightPadding = (selectedSize - normalSize) / 2;

    }


    @Override
    public void onDraw(Canvas canvas) {
        // Forces anti-aliasing and bitmap filtering on every paint used below.
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        final int size = itemRects.length;
        String text;
        int len, x;
        Rect rect;
        for (int i = 0; i < size; i++) {
            rect = itemRects[i];
            canvas.drawRect(rect, itemBackPaint);
            text = (String) labels[i];
            len = (int) itemTextPaint.measureText(text);
            // Works out to the item's horizontal centre: right 132 with size 40 gives (264 - 40) /
            // 2 = 112.
            x = (rect.right + rect.right - itemSize) / 2;
            // One textY serves every item because onLayout gives all of them the same top and
            // height.
            canvas.drawText(text, x - len / 2, textY, itemTextPaint);
        }
        // Built from selectedRect rather than the checked item, so the selector follows the finger
        // during a scroll.
        selectorRect.set(selectedRect.left - highlightPadding, selectedRect.top - highlightPadding, selectedRect.right + highlightPadding, selectedRect.bottom + highlightPadding);
        if (dragging) {
            // The border rectangle sits strokeWidth outside the selector on every side.
            highlightRect.set(selectorRect.left - strokeWidth, selectorRect.top - strokeWidth, selectorRect.right + strokeWidth, selectorRect.bottom + strokeWidth);
            canvas.drawRect(highlightRect, borderPaint);
        }
        canvas.drawRect(selectorRect, selectorPaint);
        // Shows checkIndex's label, which refreshSelection can change in the middle of a scroll.
        text = (String) labels[checkIndex];
        len = (int) labelPaint.measureText(text);
        canvas.drawText(text, selectorRect.left + (selectorRect.width() - len) / 2, labelY, labelPaint);
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        final int size = labels.length;
        itemSize = normalSize;
        // Centres the row, counting a 4 px gap between items: width 400 and five 40 px items give
        // (400 - 16 - 200) / 2 = 92, so items start at 92, 136, 180, 224 and 268.
        int startX = (getWidth() - (size - 1) * 4 - normalSize * size) / 2;
        this.startX = startX;
        snapTolerance = itemSize / 2;
        int SY;
        for (int i = 0; i < size; i++) {
            // Every item is centred vertically in the view.
            SY = (getHeight() - itemSize) / 2;
            itemRects[i] = new Rect(startX, SY, startX + itemSize, SY + itemSize);
            startX += itemSize + 4;
        }
        textY = itemRects[checkIndex].height() / 2 + itemTextOffset + itemRects[checkIndex].top;
        // A copy, so offsetting the selector never moves an item; any relayout drops an unfinished
        // drag and puts the selector back on the checked item.
        selectedRect = new Rect(itemRects[checkIndex]);
        this.labelY = selectedRect.height() / 2 + labelTextOffset + selectedRect.top;
        selectorPaint.setColor(getResources().getColor(R.color.white));
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        // The detector runs first, so a tap or fling has already snapped and cleared dragging
        // before the release check below, and the release does not snap a second time.
        gestureDetector.onTouchEvent(event);
        if (event.getAction() == MotionEvent.ACTION_UP && dragging) {
            touchX = event.getX();
            snapToTouch();
        }
        invalidate();
        // Consumes every event so the detector sees the full gesture.
        return true;
    }

    public Rect selectedRect;


    public Paint borderPaint = new Paint();
    public Paint selectorPaint = new Paint();
    public Paint labelPaint = new Paint();

    public Rect selectorRect = new Rect();
    public Rect highlightRect = new Rect();

    public int checkIndex = 3;
    public GestureDetector gestureDetector;

    public Paint itemBackPaint = new Paint();
    public Paint itemTextPaint = new Paint();


    public CharSequence[] labels = null;
    public int itemTextOffset = 0;
    public int textY;
    public int startX = 60;
    public final int defaultPadding = 30;
    /**
     * Width of the drag border and how far it is drawn outside the selector.
     */
    public final int strokeWidth = 4;
    public int labelY;
    public int labelTextOffset;
    public int normalSize = 0;
    public int selectedSize = 0;
    public int highlightPadding = 0;


    public class ScrollGestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDown(MotionEvent e) {
            // Shows the drag border as soon as a finger touches.
            dragging = true;
            invalidate();
            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            touchX = e.getX();
            // Snaps the selector centre to the tapped x.
            snapToTouch();
            return false;
        }

        @Override
        public boolean onFling(final MotionEvent e1, final MotionEvent e2, final float velocityX, final float velocityY) {
            // Snaps to touchX as last recorded by onScroll, not to where the fling ends.
            snapToTouch();
            return true;
        }

        //e1 按下时的事件  e2 当前的事件
        @Override
        public boolean onScroll(final MotionEvent e1, final MotionEvent e2,
                                final float distanceX, final float distanceY) {

            // Moves only while the finger is more than half an item from either side of the view.
            // distanceX is the previous x minus the current one, so it is negated: a 10 px move
            // right gives distanceX -10 and shifts the selector +10.
            if (e2.getX() > (itemSize / 2) && e2.getX() < (getWidth() - itemSize / 2)) {
                selectedRect.offset(-(int) distanceX, 0);
                // Updates checkIndex live without a toast and without snapping, so the label
                // changes while dragging.
                refreshSelection(false, true);
            }
            // Recorded even outside the band so a release there still snaps to the finger.
            touchX = e2.getX();
            return true;
        }
    }

    /**
     * 变化监听
     */
    public interface CheckedChangedListener{
    }

    public float duration;
    public float minDuration;

    public void setDuration(float duration) {
        this.duration = duration;
    }

    public void setMinDuration(float minDuration) {
        this.minDuration = minDuration;
    }

    public boolean durationTooShort;

    public void setCheckedChangedListener(CheckedChangedListener checkedChangedListener) {
    }

    /**
     * Picks the first item whose rect the selector is within snapTolerance of and makes it
     * checked. With 40 px items, tolerance 20 and items at 92 and 136, a selector at left 120
     * fails item 0 (its right edge 160 is not below 152) and matches item 1 (116 <= 120 and 160 <
     * 196). An offset landing in a gap matches no item, so checkIndex stays and setLocation
     * returns the selector to it.
     */
    public final void refreshSelection(final boolean fireChangedListener, final boolean animate) {
        for (int i = 0; i < itemRects.length; i++) {
            Rect rect = itemRects[i];
            if ((selectedRect.left >= rect.left - snapTolerance) && (selectedRect.right < rect.right + snapTolerance)) {
                if (minDuration != 0) {
                    // value is 2 to the power of the step count: two steps right give 4 and
                    // duration 8 becomes 2, one step left gives 0.5 and 8 becomes 16. When i is
                    // already checked, value is 1 and nothing changes.
                    int offset = i - checkIndex;
                    float value = 1;
                    if (offset > 0) {
                        for (int index = 0; index < offset; index++) {
                            value *= 2;
                        }
                    } else {
                        for (int index = 0; index < Math.abs(offset); index++) {
                            value /= 2;
                        }
                    }
                    if (duration / value < minDuration) {
                        // 时长过短，不切换
                        this.durationTooShort = true;
                        // Leaves checkIndex unchanged, so the following snap sends the selector
                        // back to the previous item.
                        break;
                    } else {
                        this.durationTooShort = false;
                        this.duration = duration / value;
                    }
                }
                if ((checkIndex != i)) {
                    checkIndex = i;
                }
                break;
            }
        }
        // The flag keeps its value from the last check that ran, which may have been during an
        // earlier scroll step.
        if (fireChangedListener) {
            if (durationTooShort) {
                DialogUtils.showToast(getContext(), 0, R.string.video_speed_duration_too_short_to_change, 2000);
            }
            setLocation(animate);
        }
    }

    /**
     * Out-of-range indexes fall back to the middle item by the same rule as the constructor.
     * itemRects must already be filled by onLayout, since the checked rect is copied.
     */
    public void setCheckIndex(int index) {
        this.checkIndex = index;
        if (index >= labels.length || index < 0) {
            this.checkIndex = (int) (Math.ceil(labels.length / 2.0) - 1);
        }
        selectedRect = new Rect(itemRects[checkIndex]);
        invalidate();
    }

    private void setLocation(final boolean animation) {
        Rect rect = itemRects[checkIndex];
        // Copying the item rect places the selector exactly on the checked item.
        selectedRect = new Rect(rect);
    }

    public final void snapToTouch() {
        // Centres the selector on touchX while keeping its row, then lets refreshSelection choose
        // the item and snap onto it.
        selectedRect.offsetTo((int) touchX - itemSize / 2, selectedRect.top);
        dragging = false;
        refreshSelection(true, true);
    }
}
