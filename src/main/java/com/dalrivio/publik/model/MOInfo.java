package com.dalrivio.publik.model;

import android.graphics.RectF;

import com.alvaza.exception.InvalidArgumentException;
import com.alvaza.models.DewatermarkObject;

import unnamed.StickerItem;

/**
 * A mosaic, blur or watermark-removal box of the edit: its id, its range on the timeline
 * (milliseconds), its style, its box (fractions of the frame), its strength (0..1) and the
 * engine's object that draws it.
 */
public class MOInfo extends StickerItem implements ICommon, Comparable<MOInfo> {
    private RectF showRectF = new RectF();
    private float value = 0.5f;
    private DewatermarkObject object = new DewatermarkObject();
    private boolean changed;

    public MOInfo() {
    }

    /** A copy with its own box and drawing object. */
    public MOInfo copy() {
        MOInfo info = new MOInfo();
        info.setId(getId());
        info.setStart(getStart());
        info.setEnd(getEnd());
        info.setStyleId(getStyleId());
        info.showRectF = new RectF(showRectF);
        info.value = value;
        info.object = new DewatermarkObject();
        try {
            info.object.setMORectF(object.getType(), object.getMORectF());
        } catch (InvalidArgumentException e) {
            e.printStackTrace();
        }
        info.object.setTimelineRange(object.getTimelineFrom(), object.getTimelineTo());
        info.changed = changed;
        return info;
    }

    /** Takes another box's values (its drawing object stays). */
    public void set(MOInfo other) {
        setId(other.getId());
        setStart(other.getStart());
        setEnd(other.getEnd());
        setStyleId(other.getStyleId());
        showRectF = new RectF(other.showRectF);
        value = other.value;
    }

    /** Sets the start (ms), which the drawing object follows (seconds). */
    @Override
    public void setStart(int start) {
        super.setStart(start);
        object.setTimelineRange(start / 1000f, getEnd() / 1000f);
    }

    /** Sets the end (ms), which the drawing object follows (seconds). */
    @Override
    public void setEnd(int end) {
        super.setEnd(end);
        object.setTimelineRange(getStart() / 1000f, end / 1000f);
    }

    /** Sets the end (ms); with apply the player shows the box's new range at once. */
    public void setEnd(long end, boolean apply) {
        setTimelineRange(getStart(), end, apply);
    }

    /** Sets the range (ms); with apply the player shows the box over it at once. */
    public void setTimelineRange(long start, long end, boolean apply) {
        setStart((int) start);
        setEnd((int) end);
        changed = true;
        if (apply) {
            object.quitEditCaptionMode(true);
        }
    }

    public RectF getShowRectF() {
        return showRectF;
    }

    /** Sets the box (fractions of the frame), which the drawing object takes unless it is empty. */
    public void setShowRectF(RectF showRectF) {
        this.showRectF = showRectF == null ? new RectF() : new RectF(showRectF);
        changed = true;
        if (!this.showRectF.isEmpty()) {
            try {
                object.setMORectF(object.getType(), this.showRectF);
            } catch (InvalidArgumentException e) {
                e.printStackTrace();
            }
        }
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

    /** By start time. */
    @Override
    public int compareTo(MOInfo other) {
        return Integer.compare(getStart(), other.getStart());
    }

    /** Marks the box as saved (the state the panel compares against). */
    public void resetChanged() {
        changed = false;
    }
}
