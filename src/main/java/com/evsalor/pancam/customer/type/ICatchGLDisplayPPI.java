package com.evsalor.pancam.customer.type;

/**
 * The screen density a stream is rendered for.
 */
public class ICatchGLDisplayPPI {
    private final float xdpi;
    private final float ydpi;

    public ICatchGLDisplayPPI(float xdpi, float ydpi) {
        this.xdpi = xdpi;
        this.ydpi = ydpi;
    }
}
