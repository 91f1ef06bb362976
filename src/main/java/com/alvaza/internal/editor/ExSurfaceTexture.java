/*
 * Binds a SurfaceTexture to a GL texture id on behalf of native code. The constructor registers a
 * weak reference with the native side, which then drives the object through postEventFromNative
 * with numeric codes: wait for a frame, get or release the Surface, release everything, resize the
 * buffer, or get the SurfaceTexture. Frame callbacks arrive on the EditorGLThread handler and set
 * a flag under frameLock. awaitFrame consumes that flag, latches the image with updateTexImage and
 * passes the transform matrix to native code.
 */
package com.alvaza.internal.editor;

import android.graphics.SurfaceTexture;
import android.view.Surface;

import com.alvaza.internal.editor.utils.EditorLog;

import java.lang.ref.WeakReference;
import java.util.Arrays;

final class ExSurfaceTexture implements SurfaceTexture.OnFrameAvailableListener, TextureFrameSource {
    /**
     * This field is used by native code, do not access or modify.
     */
    private long m_lNativeContext;
    private SurfaceTexture surfaceTexture;
    private Surface surface;
    private int textureId;
    private int width, height;
    private float[] transformMatrix;
    private final Object frameLock = new Object();
    /**
     * Set by onFrameAvailable and cleared by awaitFrame, always under frameLock.
     */
    private boolean frameAvailable;
    private SurfaceTexture.OnFrameAvailableListener frameListener;

    private native void native_setup(Object exSurfaceTexture);

    public static native void native_init();

    private native void native_finalize();

    private native void native_release();

    private native void native_setTransformMatrix(float[] m);

    /**
     * The Surface is released before the texture, and fields are nulled, so a repeated call skips
     * what is already gone; native_release runs only while a native context exists.
     */
    public void release() {
        if (surface != null) {
            surface.release();
            surface = null;
        }
        if (surfaceTexture != null) {
            surfaceTexture.setOnFrameAvailableListener(null);
            surfaceTexture.release();
            surfaceTexture = null;
        }
        if (m_lNativeContext != 0) {
            native_release();
        }
        transformMatrix = null;
        frameListener = null;
    }

    private void setBufferSize(int width, int height) {
        // The buffer is resized only on change, and the assignments inside the call record the new
        // size.
        if (this.width != width || this.height != height) {
            surfaceTexture.setDefaultBufferSize(this.width = width, this.height = height);
        }
    }

    /**
     * Consumes a pending frame at once; otherwise it waits up to millis once and loops only if a
     * frame arrived meanwhile. For example, with millis 33 and a frame at 10 ms, notifyAll wakes
     * it and the second pass returns true. A timeout, millis of 0 or less, or an interrupt returns
     * false.
     */
    private boolean awaitFrame(int millis) {
        System.currentTimeMillis();
        synchronized (frameLock) {
            boolean available;
            do {
                if (frameAvailable) {
                    frameAvailable = false;
                    try {
                        surfaceTexture.updateTexImage();
                        surfaceTexture.getTransformMatrix(transformMatrix);
                        native_setTransformMatrix(transformMatrix);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return true;
                }
                try {
                    if (millis > 0)
                        frameLock.wait(millis);
                    available = frameAvailable;
                } catch (final InterruptedException e) {
                    EditorLog.error("AlvaZa(RendererTex)", "updateTexImage called,"
                            + e.toString());
                    return false;
                }
            } while (available);
        }
        return false;
    }

    public ExSurfaceTexture(int tex_id) {
        super();
        setup();
        transformMatrix = new float[16];
        // Filled with 1.0 until the first getTransformMatrix overwrites it.
        Arrays.fill(transformMatrix, 1.0f);
        textureId = tex_id;
        surfaceTexture = new SurfaceTexture(textureId);
        // Frame callbacks are delivered on the GL draw thread's handler.
        surfaceTexture.setOnFrameAvailableListener(this, EditorGLThread.getEGLDrawThreadInstance().getHandler());
    }


    private void setup() {
        // The weak reference lets this object be collected while native code holds it;
        // postEventFromNative then returns null.
        native_setup(new WeakReference<ExSurfaceTexture>(this));
    }

    /**
     * This method is called from native code.
     */
    @SuppressWarnings("unused")
    private static Object postEventFromNative(final Object thiz, final int what, final int arg1, final int arg2, final Object obj) {
        // Resolves the weak reference passed at setup and dispatches on what; unknown codes and
        // collected objects return null.
        final WeakReference<ExSurfaceTexture> weak_thiz = (WeakReference<ExSurfaceTexture>) thiz;
        final ExSurfaceTexture extex = weak_thiz.get();
        if (extex == null)
            return null;
        Object result = null;

        switch (what) {
            case 1:
                // Native code gets Boolean.TRUE for a latched frame and null otherwise.
                result = extex.awaitFrame(arg1) ? Boolean.TRUE : null;
                break;
            case 2:
                result = extex.getSurface();
                break;
            case 3:
                if (extex.surface != null) {
                    extex.surface.release();
                    extex.surface = null;
                }
                break;
            case 4:
                extex.release();
                break;
            case 5:
                // Non-positive sizes are ignored.
                if (arg1 > 0 && arg2 > 0)
                    extex.setBufferSize(arg1, arg2);
                break;
            case 6:
                result = extex.getSurfaceTexture();
                break;
            default:
                break;
        }
        return result;
    }

    @Override
    public SurfaceTexture getSurfaceTexture() {
        return surfaceTexture;
    }

    @Override
    public void onFrameAvailable(final SurfaceTexture surfaceTexture) {
        synchronized (frameLock) {
            if (frameListener != null)
                frameListener.onFrameAvailable(surfaceTexture);
            // A second frame before the first was consumed only logs a warning; the single flag
            // means only the newest image is latched.
            if (frameAvailable)
                EditorLog.warn("AlvaZa(RendererTex)", " frame could be dropped");

            frameAvailable = true;
            frameLock.notifyAll();
        }
    }

    public Surface getSurface() {
        // Created lazily from the texture; after case 3 releases it, the next call creates a new
        // one.
        if (surface == null)
            surface = new Surface(surfaceTexture);
        return surface;
    }
}
