package com.alvaza.models.caption;

/**
 * One picture of a framed caption style: the time (ms into the style's cycle) it shows from and
 * its file.
 */
public class FrameInfo {
    public final int time;
    public final String pic;

    public FrameInfo(int time, String pic) {
        this.time = time;
        this.pic = pic;
    }
}
