package com.evsalor.pancam.customer.surface;

/**
 * A surface the SDK renders to.
 */
public interface ICatchISurfaceContext {
    boolean setViewPort(int x, int y, int width, int height);

    android.view.Surface getSurface();

    int getSurfaceID();
}
