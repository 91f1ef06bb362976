package com.alvaza.graphics;

/**
 * A transform of the engine's drawing.
 */
public class Matrix extends android.graphics.Matrix {
    public Matrix() {
        super();
    }

    public Matrix(android.graphics.Matrix src) {
        super(src);
    }
}
