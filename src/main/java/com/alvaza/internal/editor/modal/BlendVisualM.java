package com.alvaza.internal.editor.modal;

/**
 * A visual blended over the others (screen or colour key), drawn by the engine.
 */
public class BlendVisualM extends VisualM {
    public BlendVisualM() {
        super();
    }

    public BlendVisualM(BlendVisualM other) {
        super(other);
    }

    /** A blend of the given length (ms) and fill mode. */
    public BlendVisualM(int duration, int fill) {
        super();
        setDuration(duration);
        native_setData(38, fill);
    }

    /** How much of it shows over the picture below, 0..100. */
    public void setBlendRatio(int blendRatio) {
        native_setData(39, blendRatio);
    }

    /** The colour (RGB) it blends with or keys out. */
    public void setColor(int color) {
        native_setData(40, color);
    }

    @Override
    public int getType() {
        return 7;
    }

    @Override
    public BlendVisualM copy() {
        return new BlendVisualM(this);
    }
}
