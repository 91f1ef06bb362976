package com.dalrivio.publik.ui;

import android.graphics.Rect;

import com.dalrivio.publik.model.ICommon;

/**
 * One range on an editing timeline (a subtitle, sticker, effect ...): where it is drawn in pixels
 * (start, end and its rect on its line) and the time it covers in milliseconds.
 */
public class SubInfo {
    private int start;
    private int end;
    private int timelinefrom;
    private int timelineTo;
    private int id;
    private String str = "";
    private final Rect rect = new Rect();

    /** The range of an item on the timeline. */
    public SubInfo(ICommon item) {
        this(item.getStart(), item.getEnd(), item.getId());
    }

    /** A range by time only: [timelineFrom, timelineTo] milliseconds. */
    public SubInfo(int timelineFrom, int timelineTo, int id) {
        this.timelinefrom = timelineFrom;
        this.timelineTo = timelineTo;
        this.id = id;
    }

    /** A range drawn from start to end pixels on a line lineHeight high. */
    public SubInfo(int start, int end, int lineHeight, String str, int id) {
        this.start = start;
        this.end = end;
        this.str = str;
        this.id = id;
        rect.set(start, 0, end, lineHeight);
    }

    /** A copy drawn on a line lineHeight high. */
    public SubInfo(SubInfo other, int lineHeight) {
        this(other.start, other.end, lineHeight, other.str, other.id);
        timelinefrom = other.timelinefrom;
        timelineTo = other.timelineTo;
    }

    public SubInfo copy() {
        return new SubInfo(this, rect.height());
    }

    public int getStart() {
        return start;
    }

    public void setStart(int start) {
        this.start = start;
        rect.left = start;
    }

    public int getEnd() {
        return end;
    }

    public void setEnd(int end) {
        this.end = end;
        rect.right = end;
    }

    /** Moves the drawn range by dx pixels. */
    public void offset(float dx) {
        setStart((int) (start + dx));
        setEnd((int) (end + dx));
    }

    public Rect getRect() {
        return rect;
    }

    public int getTimelinefrom() {
        return timelinefrom;
    }

    public void setTimelinefrom(int timelinefrom) {
        this.timelinefrom = timelinefrom;
    }

    public int getTimelineTo() {
        return timelineTo;
    }

    public void setTimelineTo(int timelineTo) {
        this.timelineTo = timelineTo;
    }

    public void setTimeLine(int from, int to) {
        timelinefrom = from;
        timelineTo = to;
    }

    public int getId() {
        return id;
    }

    public String getStr() {
        return str;
    }

    public void setStr(String str) {
        this.str = str;
    }
}
