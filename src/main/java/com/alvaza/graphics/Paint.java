package com.alvaza.graphics;

/**
 * The colour, stroke and fill of the engine's drawing.
 */
public class Paint extends android.graphics.Paint {
    public Paint() {
        super();
    }

    public Paint(int flags) {
        super(flags);
    }

    /** Fills with a gradient of the engine's drawing. */
    public void setShader(Shader shader) {
        super.setShader((android.graphics.Shader) shader);
    }
}
