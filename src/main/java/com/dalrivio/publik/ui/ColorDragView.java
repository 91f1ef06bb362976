/*
 * Draws a horizontal strip of colour swatches and lets the user choose one by tapping or by
 * dragging a highlight along it. onLayout gives each palette colour a fixed-width rectangle in
 * itemRects, and onDraw fills them and then redraws the selected one enlarged. Touches go through
 * a GestureDetector whose listener moves selectedRect under the finger. On lift, fling or tap,
 * finishDrag matches selectedRect to a swatch, snaps the highlight back onto it and reports the
 * colour to the listener. Drawing and touch handling both index itemRects, so layout must have run
 * first.
 */
package com.dalrivio.publik.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.alvaza.base.lib.utils.CoreUtils;
import com.dalrivio.publik.R;

public class ColorDragView extends View {

    /**
     * One paint is shared by every fill; its colour is set again before each draw call.
     */
    public Paint paint = new Paint();

    /**
     * Index into colors of the chosen swatch; the default 4 is the fifth entry of the built-in
     * palette.
     */
    public int selectedIndex = 4;
    public int itemWidth = CoreUtils.dpToPixel(20);
    /**
     * Set in onLayout; findSelectedIndex uses it as the tolerance on each side when matching the
     * dragged highlight to a swatch.
     */
    public int halfItemWidth;
    public Rect[] itemRects = null;
    //选中区域的圆角
    public int cornerRadius = CoreUtils.dpToPixel(3);
    //选中区域与背景的间隔
    public int padding = 5;
    //选中区域的tatget
    public Rect selectedRect;
    /**
     * Receives every touch event first, so its listener can move the highlight before onTouchEvent
     * checks for ACTION_UP.
     */
    public GestureDetector gestureDetector;

    /**
     * Set on touch down and cleared by finishDrag; ACTION_UP only finishes a drag while this is
     * still set.
     */
    public boolean dragging = false;

    public float touchX = -1;
    /**
     * While set, notifySelection skips the listener; finishDrag clears it before matching so the
     * final choice is reported.
     */
    public boolean scrolling = false;
    public int[] colors;

    public ColorDragView(Context context, AttributeSet attributeset,
                         int defStyleAttr) {
        super(context, attributeset, defStyleAttr);
        // The styled attributes are obtained and recycled without being read, and colors has no
        // initializer, so the built-in palette below is what the constructor leaves in place.
        TypedArray typedarray = context.obtainStyledAttributes(attributeset,
                R.styleable.vepub_extdragarray);
        typedarray.recycle();
        if (colors == null || colors.length == 0) {
            colors = new int[]{Color.WHITE,
                    Color.parseColor("#ADADAD"),
                    Color.parseColor("#3C3C3C"),
                    Color.parseColor("#171916"),
                    Color.BLACK,

                    Color.parseColor("#FECEC2"),
                    Color.parseColor("#F5998C"),
                    Color.parseColor("#E5434E"),
                    Color.parseColor("#BD1D35"),
                    Color.parseColor("#C1131C"),

                    Color.parseColor("#FFF3C9"),
                    Color.parseColor("#F5DF69"),
                    Color.parseColor("#FBAD4B"),
                    Color.parseColor("#FF711F"),
                    Color.parseColor("#FF0016"),

                    Color.parseColor("#FFF1F1"),
                    Color.parseColor("#FEDEE3"),
                    Color.parseColor("#FF97B6"),
                    Color.parseColor("#FF3C9A"),
                    Color.parseColor("#FF0070"),
                    Color.parseColor("#71369a"),
                    Color.parseColor("#6720d4"),
                    Color.parseColor("#164c6e"),
                    Color.parseColor("#9f9f9f"),
            };
        }
        // One slot per palette colour; onLayout creates and stores the rectangles.
        itemRects = new Rect[colors.length];

        paint.setAntiAlias(true);

        gestureDetector = new GestureDetector(context,
                new DragGestureListener());
    }

    public ColorDragView(Context context, AttributeSet attributeset) {
        this(context, attributeset, 0);
    }

    public ColorDragView(Context context) {
        this(context, null);
    }

    /**
     * Falls back to Color.BLACK when selectedIndex is past the end of the palette.
     */
    public int getColor() {
        if (colors != null && colors.length > selectedIndex)
            return colors[selectedIndex];
        return Color.BLACK;
    }

    /**
     * Redraws swatch i with its rectangle grown by padding on every side (a negative inset) and
     * rounded corners, so the selected colour overlaps its neighbours; a 60px swatch with padding
     * 5 draws 70px wide.
     */
    public final void drawSelection(Canvas canvas, int i) {
        RectF rectf = new RectF(itemRects[i]);
        rectf.inset(-padding, -padding);
        int j = colors[i];
        paint.setColor(j);
        canvas.drawRoundRect(rectf, cornerRadius, cornerRadius, paint);
    }

    /**
     * scrolling is cleared before findSelectedIndex so that notifySelection calls the listener.
     */
    public final void finishDrag() {
        dragging = false;
        scrolling = false;
        findSelectedIndex();
    }

    /**
     * Takes the first swatch where the highlight's left edge lies within halfItemWidth of the
     * swatch's left edge. With itemWidth 40 and swatches starting at 5, 45 and 85, a left edge of
     * 66 fails swatch 1 (its right edge 106 is not below 105) and matches swatch 2. If no swatch
     * matches, selectedIndex keeps its old value.
     */
    public final void findSelectedIndex() {
        for (int i = 0; i < itemRects.length; i++) {
            Rect rect = itemRects[i];
            if ((selectedRect.left < rect.left - halfItemWidth) || (selectedRect.right >= rect.right + halfItemWidth))
                continue;
            selectedIndex = i;
            break;
        }

        notifySelection();
    }

    /**
     * Replaces the dragged highlight with a copy of the chosen swatch's rectangle, so it snaps
     * into place, then reports the colour and index unless a scroll is still in progress.
     */
    public final void notifySelection() {
        Rect rect = itemRects[selectedIndex];
        selectedRect = new Rect(rect);
        if (colorChangedListener != null && !scrolling) {
            this.colorChangedListener.onColorChanged(colors[selectedIndex], selectedIndex);
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Adds anti-aliasing and bitmap filtering to everything drawn on this canvas.
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
                Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        //first
        RectF rectf = new RectF(itemRects[0]);
        paint.setColor(colors[0]);
        canvas.drawRoundRect(rectf, cornerRadius, cornerRadius, paint);
        // The square strip covers the rounded right corners of the first swatch, so only its outer
        // left side stays rounded where it meets the second swatch.
        canvas.drawRect(rectf.right - cornerRadius, rectf.top, rectf.right,
                rectf.bottom, paint);

        // With a single-colour palette, first and last are the same swatch and the middle loop
        // does not run.
        int last = itemRects.length - 1;
        //middle
        for (int i = 1; i < last; i++) {
            Rect rect = itemRects[i];
            paint.setColor(colors[i]);
            canvas.drawRect(rect, paint);
        }

        //last
        rectf = new RectF(itemRects[last]);
        paint.setColor(colors[last]);
        canvas.drawRoundRect(rectf, cornerRadius, cornerRadius, paint);
        // Mirrors the first swatch: this strip squares off the left corners, so only the right end
        // of the strip is rounded.
        canvas.drawRect(rectf.left, rectf.top, rectf.left + cornerRadius,
                rectf.bottom, paint);

        // The selection is drawn last so that it overlaps the swatches around it.
        if (selectedIndex >= 0)
            drawSelection(canvas, selectedIndex);
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        halfItemWidth = itemWidth / 2;
        int size = colors.length;
        // Swatches sit side by side from x = padding and span the height minus padding at the top
        // and bottom; with itemWidth 60 and padding 5 they cover 5–65, 65–125, and so on.
        int left = padding;
        for (int i = 0; i < size; i++) {
            Rect rect = new Rect(left, padding, itemWidth + left, getHeight()
                    - padding);
            itemRects[i] = rect;
            left += itemWidth;
        }
        // Each layout puts the highlight back on the selected swatch and drops any drag position.
        selectedRect = new Rect(itemRects[selectedIndex]);
    }

    /**
     * Width fits every swatch plus padding on both sides, but no more than the width spec allows
     * (ColorDragScrollView scrolls to the swatches past it). Height takes the spec's size.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // Asks for every swatch plus both paddings; resolveSize caps this at an AT_MOST limit and
        // uses an EXACTLY size as given.
        int width = resolveSize(itemWidth * colors.length + padding * 2, widthMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // On a single tap the detector's onSingleTapUp has already called finishDrag and cleared
        // dragging, so the ACTION_UP branch below does not repeat it.
        gestureDetector.onTouchEvent(event);
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (dragging) {
                touchX = event.getX();
                finishDrag();
            }
            scrolling = false;
        }
        // Every event triggers a redraw so the highlight follows the finger.
        invalidate();
        return true;
    }

    /**
     * Selects the first palette entry equal to the exact ARGB value; a colour not in the palette
     * leaves the selection unchanged. The listener is not called.
     */
    public void setColor(int color) {
        int idx = -1;
        for (int i = 0; i < colors.length; i++) {
            if (colors[i] == color) {
                idx = i;
                break;
            }
        }
        if (idx >= 0) {
            selectedIndex = idx;
            invalidate();
        }
    }

    /** The palette index of a colour (exact ARGB), -1 when it is not in the palette. */
    public int getColorIndex(int color) {
        for (int i = 0; i < colors.length; i++) {
            if (colors[i] == color) {
                return i;
            }
        }
        return -1;
    }

    /** Selects a palette index; one outside the palette leaves the selection unchanged. */
    public void setCheckIndex(int index) {
        if (index >= 0 && index < colors.length) {
            selectedIndex = index;
            invalidate();
        }
    }

    /**
     * Stores the given array reference as the palette.
     */
    public void setColorArr(int[] colors) {
        this.colors = colors;
    }

    public class DragGestureListener extends
            GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDown(MotionEvent e) {
            scrolling = false;
            dragging = true;
            touchX = e.getX();
            // Centres the highlight on the finger horizontally and keeps its top edge.
            selectedRect.offsetTo((int) touchX - itemWidth / 2, selectedRect.top);
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                               float velocityY) {
            // A fling ends the drag at wherever the last scroll left the highlight.
            finishDrag();
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2,
                                float distanceX, float distanceY) {
            scrolling = true;
            touchX = e2.getX();
            // Only the highlight moves while scrolling; a swatch is chosen when the gesture ends.
            selectedRect.offsetTo((int) touchX - itemWidth / 2, selectedRect.top);
            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            touchX = e.getX();
            finishDrag();

            // onTouchEvent ignores the detector's return value, so returning false here has no
            // effect on event delivery.
            return false;
        }
    }

    /**
     * May be null; notifySelection checks for null before calling it.
     */
    public ColorPicker.ColorChangedListener colorChangedListener;

    public void setColorChangedListener(ColorPicker.ColorChangedListener colorChangedListener) {
        this.colorChangedListener = colorChangedListener;
    }
}
