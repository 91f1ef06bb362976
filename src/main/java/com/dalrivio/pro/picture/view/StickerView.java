/*
 * Keeps the sticker list, draws each sticker with its matrix at getRate and outlines the selected
 * one. Sticker centres are in picture pixels, so touch deltas in view pixels are divided by the
 * rate before being applied. dirty marks additions and moves since setInfos or clearAll; setInfos
 * needs a snapshot to supply the picture width.
 */
package com.dalrivio.pro.picture.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

import unnamed.StickerInfo;
import unnamed.SubtitleSnapshot;

/**
 * The stickers laid over the picture: a tap selects one, a drag moves the selected one.
 */
public class StickerView extends View {
    public ArrayList<StickerInfo> stickers = new ArrayList<>();
    /**
     * -1 means no sticker is selected.
     */
    public int selectedIndex = -1;
    public boolean dirty = false;
    public int pictureWidth;
    public Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public float lastX, lastY;

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStrokeWidth(2f);
    }

    /** Picture pixels to view pixels. */
    public float getRate() {
        // A 2000 px wide picture in a 1000 px wide view gives 0.5; before layout or without a
        // picture width the rate is 1, which avoids dividing by zero.
        return pictureWidth <= 0 || getWidth() <= 0 ? 1f : getWidth() * 1f / pictureWidth;
    }

    public void setInfos(SubtitleSnapshot snapshot, ArrayList<StickerInfo> list) {
        pictureWidth = snapshot.getWidth();
        stickers.clear();
        if (list != null) {
            // Only the references are copied, so moving a sticker changes the same StickerInfo
            // objects the caller passed in.
            stickers.addAll(list);
        }
        selectedIndex = -1;
        dirty = false;
        invalidate();
    }

    public void addSticker(StickerInfo info) {
        stickers.add(info);
        // A new sticker is selected and, being last in the list, drawn on top.
        selectedIndex = stickers.size() - 1;
        dirty = true;
        invalidate();
    }

    public ArrayList<StickerInfo> getStickerList() {
        return stickers;
    }

    public void deselect() {
        selectedIndex = -1;
        invalidate();
    }

    public void clearAll() {
        stickers.clear();
        selectedIndex = -1;
        dirty = false;
        invalidate();
    }

    public boolean isDirty() {
        return dirty;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float rate = getRate();
        // Drawn in list order, so later stickers cover earlier ones.
        for (int i = 0; i < stickers.size(); i++) {
            StickerInfo info = stickers.get(i);
            canvas.drawBitmap(info.getBitmap(), info.getMatrix(rate), null);
            if (i == selectedIndex) {
                canvas.drawRect(info.getBounds(rate), borderPaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float rate = getRate();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                selectedIndex = -1;
                // The search runs from the end so the topmost sticker under the finger wins where
                // stickers overlap.
                for (int i = stickers.size() - 1; i >= 0; i--) {
                    RectF bounds = stickers.get(i).getBounds(rate);
                    if (bounds.contains(event.getX(), event.getY())) {
                        selectedIndex = i;
                        break;
                    }
                }
                lastX = event.getX();
                lastY = event.getY();
                invalidate();
                // Returning false when nothing was hit means the rest of that gesture is not
                // delivered here, so a drag on an empty spot moves nothing.
                return selectedIndex >= 0;
            case MotionEvent.ACTION_MOVE:
                if (selectedIndex >= 0) {
                    StickerInfo info = stickers.get(selectedIndex);
                    // A 20 px finger move at rate 0.5 moves the centre 40 picture pixels.
                    info.setCenterX(info.getCenterX() + (event.getX() - lastX) / rate);
                    info.setCenterY(info.getCenterY() + (event.getY() - lastY) / rate);
                    lastX = event.getX();
                    lastY = event.getY();
                    dirty = true;
                    invalidate();
                }
                return true;
            default:
                return true;
        }
    }
}
