package com.evsalor.pancam.customer.surface;

import android.view.Surface;

import com.evsalor.pancam.core.jni.JSurfaceContext;
import com.evsalor.pancam.customer.exception.IchGLSurfaceNotSetException;

/**
 * Surface 上下文。
 * <p>
 * 用于图像渲染的显示区域。
 * </p>
 */

public class ICatchSurfaceContext implements ICatchISurfaceContext {
    private int surfaceID;
    private Surface surfaceEGL;

    /**
     * 创建一个新的 ICatchSurfaceContext 实例。
     *
     * @param surface 创建 ICatchSurfaceContext 的 EGL Surface。
     */
    public ICatchSurfaceContext(Surface surface) {
        this.surfaceEGL = surface;
        // The native context is keyed by surfaceID. The Java Surface is kept only so getSurface
        // returns the same object.
        surfaceID = JSurfaceContext.createSurfaceContext_Jni(surface);
    }

    @Override
    public void finalize() throws Throwable {
        super.finalize();
        // The native surface context is freed at garbage collection, after super.finalize returns.
        JSurfaceContext.deleteSurface_Jni(surfaceID);
    }

    @Override
    public boolean setViewPort(int x, int y, int width, int height) throws IchGLSurfaceNotSetException {
        // Works through surfaceID alone, so it needs no access to the Java Surface.
        return JSurfaceContext.setViewPort_Jni(surfaceID,
                x, y, width, height);
    }

    /**
     * 获取 ICatchSurfaceContext 的 Surface。
     *
     * @return ICatchSurfaceContext 的 Surface。
     */
    @Override
    public Surface getSurface() {
        return surfaceEGL;
    }

    /**
     * 获得 Surface 对象对应的 SurfaceID。
     *
     * @return Surface 对象对应的 SurfaceID。
     */
    @Override
    public int getSurfaceID() {
        return surfaceID;
    }
}
