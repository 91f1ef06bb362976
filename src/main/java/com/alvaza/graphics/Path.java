package com.alvaza.graphics;

/**
 * An outline of the engine's drawing.
 */
public class Path extends android.graphics.Path {
    public Path() {
        super();
    }

    public Path(android.graphics.Path src) {
        super(src);
    }
}
