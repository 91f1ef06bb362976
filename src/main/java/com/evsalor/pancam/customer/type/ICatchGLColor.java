/*
 * An RGBA colour with four final float components; BLACK is opaque black, with alpha 1.
 */
package com.evsalor.pancam.customer.type;

/**
 * The background colour of a rendered stream.
 */
public class ICatchGLColor {
    /**
     * A shared constant: every field is final, so no caller can change it.
     */
    public static final ICatchGLColor BLACK = new ICatchGLColor(0, 0, 0, 1);

    private final float red;
    private final float green;
    private final float blue;
    private final float alpha;

    public ICatchGLColor(float red, float green, float blue, float alpha) {
        this.red = red;
        this.green = green;
        this.blue = blue;
        this.alpha = alpha;
    }
}
