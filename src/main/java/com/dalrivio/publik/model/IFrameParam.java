package com.dalrivio.publik.model;

import android.graphics.PointF;

import java.util.List;

/**
 * A caption's frame at one moment: how far its segment has played, its four corners, its angle
 * and scale.
 */
public class IFrameParam {
    private final float percent;
    private final List<PointF> list;
    private final float angle;
    private final float scale;

    public IFrameParam(float percent, List<PointF> list, float angle, float scale) {
        this.percent = percent;
        this.list = list;
        this.angle = angle;
        this.scale = scale;
    }

    public List<PointF> getList() {
        return list;
    }
}
