/*
 * Enables GL rendering by type and returns an ICatchIPancamGL handle.
 */
package com.evsalor.pancam.customer;

import com.evsalor.pancam.customer.gl.ICatchIPancamGL;

/**
 * Image rendering.
 */
public interface ICatchIPancamImage {
    ICatchIPancamGL enableGLRender(int type);
}
