/*
 * Keeps a drawing's range in StickerItem's start and end, and copies it into a CaptionLiteObject
 * once createObject has built one. Each timeline setter calls updateObject so the overlay follows
 * the stored range. path must be set before createObject, which reads it. copy, equals and
 * hashCode work from the id, the range and the path, not from the overlay.
 */
package com.dalrivio.publik.model;

import com.alvaza.models.caption.CaptionLiteObject;
import com.blankj.utilcode.util.Utils;

import java.util.Objects;

import unnamed.StickerItem;
import unnamed.TimeUtils;

/**
 * A drawing laid over the video from one time to another (ms): its picture file and the overlay
 * object that shows it in the edit.
 */
public class GraffitiInfo extends StickerItem implements Comparable<GraffitiInfo> {
    private String path;
    private CaptionLiteObject liteObject;

    /**
     * Each new drawing gets a fresh id from TimeUtils.nextId; copy then replaces it with the
     * source's id.
     */
    public GraffitiInfo(int start, int end) {
        setId(TimeUtils.nextId());
        setStart(start);
        setEnd(end);
    }

    public int getTimelineFrom() {
        return getStart();
    }

    public int getTimelineTo() {
        return getEnd();
    }

    /**
     * Moves only the end; the start stays where it is.
     */
    public void setTimelineTo(int end) {
        setEnd(end);
        updateObject();
    }

    public void updateTimeline(int start, int end) {
        setStart(start);
        setEnd(end);
        updateObject();
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    /** The overlay showing the drawing over its time range, from the saved picture. */
    public void createObject() {
        liteObject = new CaptionLiteObject(Utils.getApp(), path);
        updateObject();
    }

    /**
     * Before createObject, liteObject is null and only the stored range changes. The overlay takes
     * seconds, so the ms values go through TimeUtils.toSeconds.
     */
    private void updateObject() {
        if (liteObject != null) {
            liteObject.setTimelineRange(TimeUtils.toSeconds(getStart()), TimeUtils.toSeconds(getEnd()));
        }
    }

    public CaptionLiteObject getLiteObject() {
        return liteObject;
    }

    public GraffitiInfo copy() {
        GraffitiInfo copy = new GraffitiInfo(getStart(), getEnd());
        copy.setId(getId());
        copy.path = path;
        // The copy gets its own overlay only when the source has both a path and an overlay;
        // otherwise its liteObject stays null until createObject is called.
        if (path != null && liteObject != null) {
            copy.createObject();
        }
        return copy;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof GraffitiInfo)) {
            return false;
        }
        GraffitiInfo other = (GraffitiInfo) o;
        // The overlay is left out, so a copy with its own overlay still equals its source.
        return getId() == other.getId() && getStart() == other.getStart() && getEnd() == other.getEnd()
                && Objects.equals(path, other.path);
    }

    @Override
    public int hashCode() {
        return Objects.hash(getId(), getStart(), getEnd(), path);
    }

    /** By start on the video. */
    @Override
    public int compareTo(GraffitiInfo other) {
        // Integer.compare avoids the overflow a subtraction could cause. Drawings with equal
        // starts compare as 0 even when their ends differ.
        return Integer.compare(getStart(), other.getStart());
    }
}
