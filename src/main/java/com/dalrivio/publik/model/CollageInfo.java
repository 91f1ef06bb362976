package com.dalrivio.publik.model;

import com.alvaza.exception.InvalidArgumentException;
import com.alvaza.models.MediaObject;
import com.alvaza.models.VisualFilterConfig;
import com.dalrivio.publik.ui.SubInfo;

/**
 * A picture laid over the edit (picture in picture, watermark): its media, the thumbnail shown
 * while it is placed, its time on the timeline (SubInfo) and its size factor.
 */
public class CollageInfo {
    private MediaObject mediaObject;
    private String thumbPath;
    private SubInfo subInfo;
    private float disf = 1f;

    public CollageInfo(MediaObject mediaObject, String thumbPath, SubInfo subInfo) {
        this.mediaObject = mediaObject;
        this.thumbPath = thumbPath;
        this.subInfo = subInfo;
    }

    /** A copy with its own media. */
    public CollageInfo(CollageInfo other) {
        this(other.mediaObject.copy(), other.thumbPath, other.subInfo);
        disf = other.disf;
    }

    public void setMedia(MediaObject mediaObject, String thumbPath) {
        this.mediaObject = mediaObject;
        this.thumbPath = thumbPath;
    }

    /** Its timeline line's id. */
    public int getId() {
        return subInfo.getId();
    }

    public MediaObject getMediaObject() {
        return mediaObject;
    }

    public String getThumbPath() {
        return thumbPath;
    }

    public SubInfo getSubInfo() {
        return subInfo;
    }

    public float getDisf() {
        return disf;
    }

    public void setDisf(float disf) {
        this.disf = disf;
    }

    /** Shows the media on the timeline from start to end (seconds). */
    public void fixMediaLine(float start, float end) {
        mediaObject.setTimelineRange(start, end);
    }
    public void setSubInfo(SubInfo subInfo) {
        this.subInfo = subInfo;
    }

    /** Its start on the timeline, in ms. */
    public int getStart() {
        return subInfo.getTimelinefrom();
    }

    /** Its end on the timeline, in ms. */
    public int getEnd() {
        return subInfo.getTimelineTo();
    }

    /** Shows the media on the timeline from start to end (ms). */
    public void updateMixInfo(int start, int end) {
        fixMediaLine(start / 1000f, end / 1000f);
    }

    public void changeFilter(VisualFilterConfig filter) {
        try {
            mediaObject.changeFilter(filter);
        } catch (InvalidArgumentException e) {
            e.printStackTrace();
        }
    }

    /** Drops the cut-out (mask) laid on the media. */
    public void removeCutout() {
        mediaObject.setMaskObject(null);
    }
}
