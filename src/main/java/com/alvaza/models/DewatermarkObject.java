package com.alvaza.models;

import android.graphics.RectF;

import com.alvaza.VirtualVideo;
import com.alvaza.VirtualVideoView;
import com.alvaza.exception.InvalidArgumentException;

/**
 * A box over part of the video that hides what is under it (blurred, as a mosaic, or a
 * watermark's removal), on a timeline range (seconds). The player draws it while it is attached
 * to a video.
 */
public class DewatermarkObject {

    public enum Type {
        blur, mosaic, watermark
    }

    private Type type = Type.mosaic;
    private RectF rectF = new RectF();
    private float timelineFrom;
    private float timelineTo;
    /** The video and player it is attached to, which a kept draft leaves out. */
    private transient VirtualVideo virtualVideo;
    private transient VirtualVideoView view;

    public Type getType() {
        return type;
    }

    public void setMOType(Type type) throws InvalidArgumentException {
        if (type == null) {
            throw new InvalidArgumentException("No type");
        }
        this.type = type;
    }

    /** The box, relative to the frame (0..1), and its kind. */
    public void setMORectF(Type type, RectF rectF) throws InvalidArgumentException {
        if (type == null || rectF == null) {
            throw new InvalidArgumentException("No type or box");
        }
        this.type = type;
        this.rectF = new RectF(rectF);
    }

    public RectF getMORectF() {
        return rectF;
    }

    public void setTimelineRange(float timelineFrom, float timelineTo) {
        this.timelineFrom = timelineFrom;
        this.timelineTo = timelineTo;
    }

    public float getTimelineFrom() {
        return timelineFrom;
    }

    public float getTimelineTo() {
        return timelineTo;
    }

    /** Attaches the box to a video and the player showing it. */
    public void setVirtualVideo(VirtualVideo virtualVideo, VirtualVideoView view) throws InvalidArgumentException {
        if (virtualVideo == null) {
            throw new InvalidArgumentException("No video");
        }
        if (!virtualVideo.getDewatermarks().contains(this)) {
            virtualVideo.addDewatermark(this);
        }
        this.virtualVideo = virtualVideo;
        this.view = view;
    }

    public VirtualVideo getVirtualVideo() {
        return virtualVideo;
    }

    /**
     * Ends editing the box; the player shows it as it now is (refresh), back on its video after a
     * remove, or leaves the frame.
     */
    public void quitEditCaptionMode(boolean refresh) {
        if (refresh && virtualVideo != null && !virtualVideo.getDewatermarks().contains(this)) {
            virtualVideo.addDewatermark(this);
        }
        if (refresh && view != null) {
            view.refresh();
        }
    }

    /** Takes the box off its video, until its editing ends with a refresh (a style change). */
    public void remove() {
        if (virtualVideo != null) {
            virtualVideo.getDewatermarks().remove(this);
        }
        if (view != null) {
            view.refresh();
        }
    }

    @Override
    public String toString() {
        return "DewatermarkObject{" + type + ", " + rectF + ", " + timelineFrom + ".." + timelineTo + "}";
    }
}
