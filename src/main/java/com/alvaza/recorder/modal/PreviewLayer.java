package com.alvaza.recorder.modal;

import com.alvaza.graphics.Canvas;
import com.alvaza.internal.editor.modal.VisualM;
import com.alvaza.recorder.RecorderPreviewUtil;

/**
 * The preview item the frame is drawn into: its size, whether a frame is ready, and whether it is
 * active.
 */
public class PreviewLayer extends VisualItem {
    private int width;
    private int height;
    private boolean frameReady;
    private boolean active = true;

    public PreviewLayer(VisualM visual, RecorderPreviewUtil preview) {
        super(visual, preview);
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public void setFrameReady(boolean frameReady) {
        this.frameReady = frameReady;
    }

    public void setActive(boolean active, boolean working) {
        this.active = active;
    }

    public void resume() {
        active = true;
    }

    /** Drawn only while active and with a size. */
    public boolean canDraw() {
        return active && width > 0 && height > 0;
    }

    /** Draws the frame at the time; the camera picture itself is drawn by the native preview. */
    public void draw(Canvas canvas, long timestamp) {
        visual.draw((int) timestamp, null);
    }
}
