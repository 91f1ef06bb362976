package com.alvaza.models.caption;

import android.graphics.PointF;

import java.util.ArrayList;
import java.util.List;

/**
 * A caption placed in the edit: its four corners in the frame (left-top, left-bottom,
 * right-bottom, right-top).
 */
public class CaptionObject {
    private final List<PointF> listPoint = new ArrayList<>();

    public List<PointF> getListPoint() {
        return listPoint;
    }
}
