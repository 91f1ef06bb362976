// Stand-in for the engine renderer's GL surface (its native GL thread is not rebuilt).
package com.alvaza.internal.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * The surface the engine's renderer draws on. Its GL thread and EGL context belong to the native
 * renderer, which is not rebuilt: here the view keeps the renderer, the requested context and
 * render mode, and runs queued events on its own thread.
 */
public abstract class GL2ViewBase extends SurfaceView implements SurfaceHolder.Callback {

    /**
     * The renderer's side of the surface.
     */
    public interface GLRendererCallback {
        void onSurfaceCreated(GL10 gl, EGLConfig config);

        void onSurfaceChanged(GL10 gl, int width, int height);

        void onSurfaceDestroyed(GL10 gl);

        /** @return true if a frame was drawn */
        boolean onDrawFrame(GL10 gl);
    }

    /** Render flags the engine builds with (none). */
    private static final int RENDER_FLAGS = 0;

    private GLRendererCallback renderer;
    private int eglContextClientVersion = 2;
    private int renderMode = 1;

    public GL2ViewBase(Context context) {
        super(context);
        getHolder().addCallback(this);
    }

    public GL2ViewBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
    }

    public static int getRenderFlags() {
        return RENDER_FLAGS;
    }

    public void setEGLContextClientVersion(int version) {
        eglContextClientVersion = version;
    }

    /** Sets up the drawing context: whether it is active, colour and depth bits. */
    public abstract void initRenderer(boolean active, int rgbBits, int depthBits);

    /** Chooses the EGL configuration for the context. */
    protected void initEGL(boolean translucent, int rgbBits, int depthBits) {
    }

    public void setRenderer(GLRendererCallback renderer) {
        this.renderer = renderer;
    }

    /** 1: draw continuously, 0: draw when asked. */
    public void setRenderMode(int renderMode) {
        this.renderMode = renderMode;
    }

    public int getRenderMode() {
        return renderMode;
    }

    public void requestRender() {
    }

    public void queueEvent(Runnable event) {
        post(event);
    }

    /** The native renderer's GL thread drives the renderer from the surface's life. */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }
}
