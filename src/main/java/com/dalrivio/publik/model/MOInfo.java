package com.dalrivio.publik.model;

import android.graphics.RectF;

import com.alvaza.models.DewatermarkObject;

/**
 * A mosaic, blur or watermark-removal box of the edit: its id, its range on the timeline
 * (milliseconds), its style, its box (fractions of the frame), its strength (0..1) and the
 * engine's object that draws it.
 */
public class MOInfo implements ICommon {
    private int id;
    private long start;
    private long end;
    private int styleId;
    private RectF showRectF = new RectF();
    private float value = 0.5f;
    private DewatermarkObject object = new DewatermarkObject();
    private boolean changed;

    public MOInfo() {
    }

    /** A copy with its own box and drawing object. */
    public MOInfo copy() {
        MOInfo info = new MOInfo();
        info.id = id;
        info.start = start;
        info.end = end;
        info.styleId = styleId;
        info.showRectF = new RectF(showRectF);
        info.value = value;
        info.object = new DewatermarkObject();
        info.object.setMORectF(object.getType(), object.getMORectF());
        info.object.setTimelineRange(object.getTimelineFrom(), object.getTimelineTo());
        info.changed = changed;
        return info;
    }

    @Override
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    @Override
    public long getStart() {
        return start;
    }

    @Override
    public long getEnd() {
        return end;
    }

    public void setEnd(long end) {
        setEnd(end, true);
    }

    /** Sets the end; with apply the drawing object follows the new range. */
    public void setEnd(long end, boolean apply) {
        setTimelineRange(start, end, apply);
    }

    /** Sets the range (ms); with apply the drawing object follows it (seconds). */
    public void setTimelineRange(long start, long end, boolean apply) {
        this.start = start;
        this.end = end;
        changed = true;
        if (apply) {
            object.setTimelineRange(start / 1000f, end / 1000f);
        }
    }

    public int getStyleId() {
        return styleId;
    }

    public void setStyleId(int styleId) {
        this.styleId = styleId;
        changed = true;
    }

    public RectF getShowRectF() {
        return showRectF;
    }

    public void setShowRectF(RectF showRectF) {
        this.showRectF = showRectF == null ? new RectF() : new RectF(showRectF);
        changed = true;
    }

    public float getValue() {
        return value;
    }

    public void setValue(float value) {
        this.value = value;
        changed = true;
    }

    public DewatermarkObject getObject() {
        return object;
    }

    /** Marks the box as saved (the state the panel compares against). */
    public void resetChanged() {
        changed = false;
    }
}
