package com.dalrivio.publik.model;

import android.graphics.PointF;

import com.alvaza.models.caption.CaptionAnimation;
import com.alvaza.models.caption.CaptionObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A caption line of the edit: its time (ms), its corners in the frame, rotation and scale, its
 * in/out animation and the motion segments built from it.
 */
public class WordInfo {
    private long start;
    private long end;
    private float disf = 1f;
    private float rotateAngle;
    private final List<PointF> listPointF = new ArrayList<>();
    private CaptionAnimation captionAnimation;
    private List<IAnim> animList;
    private final CaptionObject captionObject = new CaptionObject();

    public long getStart() {
        return start;
    }

    public long getEnd() {
        return end;
    }

    public float getDisf() {
        return disf;
    }

    public float getRotateAngle() {
        return rotateAngle;
    }

    public List<PointF> getListPointF() {
        return listPointF;
    }

    public CaptionAnimation getCaptionAnimation() {
        return captionAnimation;
    }

    public List<IAnim> getAnimList() {
        return animList;
    }

    public void setAnimList(List<IAnim> animList) {
        this.animList = animList;
    }

    public CaptionObject getCaptionObject() {
        return captionObject;
    }
}
