/*
 * Shows one row of text labels with the selected label centred and its neighbours laid out to the
 * left and right, plus a marker under the centre. Each onDraw recomputes every label's hit
 * rectangle in itemRects. onTouchEvent uses those rectangles for taps and uses horizontal drags to
 * step the selection one label at a time. onDraw writes into existing itemRects entries instead of
 * creating them, so the array must hold one Rect per item before the first draw.
 */
package com.dalrivio.publik.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.alvaza.base.lib.utils.CoreUtils;
import com.dalrivio.publik.R;

import java.util.ArrayList;

public class CustomMenuView extends View {

    public Context context;
    public Paint textPaint;
    public ArrayList<String> items = new ArrayList<>();
    /**
     * Zero means not yet computed; the first draw sets it from the height and font metrics and it
     * is not recalculated afterwards.
     */
    public int textBaseline = 0;
    /**
     * Pixel gap between neighbouring labels; init replaces it with 20dp.
     */
    public int itemGap = 30;
    public Rect[] itemRects;
    public int selectedIndex = 0;
    public Rect textBounds = new Rect();
    public Bitmap pointBitmap;
    /**
     * True draws a red dot under the centre label; false draws pointBitmap and pushes the side
     * labels half a label width further out.
     */
    public boolean showUserPoint = true;

    public void setListener(MenuListener listener) {
    }


    public interface MenuListener {
    }

    public CustomMenuView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public final void init(Context context){
        this.context = context;
        itemGap = CoreUtils.dip2px(context, 20);
        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(CoreUtils.dpToPixel(14));
        textPaint.setStrokeWidth(4);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setStyle(Paint.Style.FILL);
        pointBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.vepub_point);
    }



    /**
     * Clamps into the list; with 5 items, -1 becomes 0 and 7 becomes 4. An empty list leaves -1,
     * which onDraw never uses because it returns early.
     */
    public void selectIndex(int index){
        selectedIndex = index;
        selectedIndex = Math.min(items.size() - 1, Math.max(0, selectedIndex));
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (items.size() <= 0) return;
        // setIndex stores indices unclamped, so an out-of-range value is reset to the first label
        // here.
        if (selectedIndex < 0 || selectedIndex >= items.size()){
            selectedIndex = 0;
        }
        final int x = (int) (getWidth() * 1.0f / 2);
        if (showUserPoint){
            textPaint.setColor(ContextCompat.getColor(context, R.color.red));
            canvas.drawCircle(x, getHeight() - 20, 8, textPaint);
        } else {
            if (pointBitmap != null && !pointBitmap.isRecycled()){
                textPaint.setColor(ContextCompat.getColor(context, R.color.white));
                indicatorRect.set(getWidth() / 2 - 20, getHeight() - 40, getWidth() / 2 + 20, getHeight());
                canvas.drawBitmap(pointBitmap, null, indicatorRect, textPaint);
            }

        }

        if (textBaseline == 0){
            // Places the baseline one full font line height (bottom minus top) above the bottom
            // edge: a 100px view with a 20px line gives 80.
            textBaseline = (int) (getHeight() - (textPaint.getFontMetrics().bottom - textPaint.getFontMetrics().top));
        }
        String text = items.get(selectedIndex);
        canvas.drawText(text, x, textBaseline, textPaint);
        textPaint.getTextBounds(text, 0, text.length(), textBounds);
        // The centred label's hit rectangle spans the full height and its text width.
        itemRects[selectedIndex].set(x - textBounds.width() / 2, 0, x + textBounds.width() / 2, getHeight());

        // This is the distance from the centre to where the side labels start: half the centred
        // text width beside the dot, or the full width beside the bitmap marker.
        float tempWidth = textBounds.width();
        if (showUserPoint) {
            tempWidth = textBounds.width() / 2;
        }

        textPaint.setColor(ContextCompat.getColor(context, R.color.transparent_white));
        drawLeftItems(canvas, x, (int) tempWidth);
        drawRightItems(canvas, x, (int) tempWidth);
    }

    /**
     * Walks outward from the nearest label on the left, centring each label one gap beyond the
     * previous one. With x 200, offset 30, gap 60 and a 40px label, the label is centred at 90,
     * offset becomes 130, and its rectangle spans 70–110.
     */
    public final void drawLeftItems(Canvas canvas, int x, int offset){
        for (int i = selectedIndex - 1; i >= 0; i--) {
            String text = items.get(i);
            textPaint.getTextBounds(text, 0, text.length(), textBounds);
            canvas.drawText(text, x - offset - itemGap - textBounds.width() / (float) 2, textBaseline, textPaint);
            offset += itemGap + textBounds.width();
            itemRects[i].set(x - offset, 0, x - offset + textBounds.width(), getHeight());
            // Once a label reaches past the left edge, the rest get empty rectangles so taps skip
            // them.
            if (offset > x) {
                for (int j = i - 1; j >= 0; j--) {
                    itemRects[j].set(0, 0, 0, 0);
                }
                break;
            }
        }
    }

    /**
     * Mirrors drawLeftItems: r tracks the right edge of the last label drawn, and everything after
     * the first label that passes the right edge gets an empty rectangle.
     */
    public final void drawRightItems(Canvas canvas, int x, int offset){
        int r = x + offset;
        for (int i = selectedIndex + 1; i < items.size(); i++) {
            String text = items.get(i);
            textPaint.getTextBounds(text, 0, text.length(), textBounds);
            canvas.drawText(text, r + itemGap + textBounds.width() / (float) 2, textBaseline, textPaint);
            r += itemGap + textBounds.width();
            itemRects[i].set(r - textBounds.width(), 0, r, getHeight());
            if (r > getWidth()) {
                for (int j = i + 1; j < items.size(); j++) {
                    itemRects[j].set(0, 0, 0, 0);
                }
                break;
            }
        }
    }

    /**
     * Time of the last selection step during a drag; zero on press, so the first qualifying move
     * steps at once.
     */
    public long lastMoveTime = 0;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Multi-touch events are consumed and ignored.
        if (event.getPointerCount() != 1) return true;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                moved = false;
                lastMoveTime = 0;
                downTime = System.currentTimeMillis();
                downX = event.getX();
                downY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                // A touch counts as a drag once it moves more than 10px on either axis, which
                // rules out a tap on release.
                if (!moved && (Math.abs(event.getX() - downX) > 10 || Math.abs(event.getY() - downY) > 10)){
                    moved = true;
                }
                // Steps at most once every 800ms, unless the finger is more than 200px from downX.
                // Dragging right selects the previous label and dragging left the next, and downX
                // moves to the finger so the next step measures from there.
                if (System.currentTimeMillis() - lastMoveTime > 800 || Math.abs(event.getX() - downX) > 200) {
                    lastMoveTime = System.currentTimeMillis();
                    if (event.getX() - downX > 20) {
                        selectIndex(selectedIndex - 1);
                        downX = event.getX();
                        return true;
                    } else if (event.getX() - downX < -20) {
                        selectIndex(selectedIndex + 1);
                        downX = event.getX();
                        return true;
                    }
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // A tap is a touch that did not move and lasted under 1s; its press point is
                // tested against the rectangles from the last draw, skipping empty ones.
                if (!moved && System.currentTimeMillis() - downTime < 1000){
                    for (int i = 0; i < itemRects.length; i++) {
                        Rect rect = itemRects[i];
                        if (rect == null || rect.width() == 0) continue;
                        if (rect.contains((int) downX, (int) downY)) {
                            selectIndex(i);
                            return true;
                        }
                    }
                }
                return true;
        }
        return true;
    }

    public float downX;
    public float downY;
    public boolean moved;
    public long downTime;

    /**
     * Does not clamp; onDraw resets an out-of-range index to 0.
     */
    public void setIndex(int index){
        selectedIndex = index;
        invalidate();
    }

    public void setUserPoint(boolean show){
        showUserPoint = show;
        invalidate();
    }

    /**
     * Reused on each draw for the bitmap marker's destination: 40px wide and 40px high, centred at
     * the bottom.
     */
    public Rect indicatorRect = new Rect();

}
