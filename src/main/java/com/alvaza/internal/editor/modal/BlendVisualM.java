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

    @Override
    public int getType() {
        return 7;
    }

    @Override
    public BlendVisualM copy() {
        return new BlendVisualM(this);
    }
}
