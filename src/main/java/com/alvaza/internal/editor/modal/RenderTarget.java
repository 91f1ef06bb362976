package com.alvaza.internal.editor.modal;

import android.graphics.PointF;

/**
 * Where a model is drawn: the four corners of its quad in the frame.
 */
public class RenderTarget {
    public final PointF leftTop;
    public final PointF rightTop;
    public final PointF leftBottom;
    public final PointF rightBottom;

    public RenderTarget(PointF leftTop, PointF rightTop, PointF leftBottom, PointF rightBottom) {
        this.leftTop = leftTop;
        this.rightTop = rightTop;
        this.leftBottom = leftBottom;
        this.rightBottom = rightBottom;
    }
}
