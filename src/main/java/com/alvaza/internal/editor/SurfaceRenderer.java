/*
 * Connects a GL view's surface callbacks to a native renderer through a small state machine kept
 * in renderState. A newly created surface sets state 1, and the next frame initialises the native
 * renderer and moves to state 2. State 2 waits for a nonzero surface and a positive scale, sizes
 * the viewport, and then reaches state 5, where frames are drawn. Native code calls back through
 * postEventFromNative from any thread and can request a redraw, a recreate (state 3), a reset
 * (state 4), a texture, a bitmap or a listener event. The viewport object doubles as the lock for
 * state that both the GL thread and outside threads change.
 */
package com.alvaza.internal.editor;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.opengl.GLES20;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;

import com.alvaza.graphics.Canvas;
import com.alvaza.internal.editor.modal.ViewportMath;
import com.alvaza.internal.editor.utils.EditorLog;
import com.alvaza.internal.view.GL2ViewBase;

import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Iterator;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public final class SurfaceRenderer implements GL2ViewBase.GLRendererCallback {

    /**
     * Callbacks made on the GL thread: onSizeChanged and onViewCreated surround native
     * initialisation for what 1, and onPrepareFrame's result steers each state-5 frame.
     */
    public interface RendererListener {
        void onViewCreated(SurfaceRenderer renderer);

        void onSizeChanged(SurfaceRenderer renderer, int width, int height);

        void onViewDestroyed(SurfaceRenderer renderer);

        int onPrepareFrame(SurfaceRenderer renderer);

        void onFrameRendered(SurfaceRenderer renderer, long newFrameTimeNs);

    }

    /**
     * Receives frames that native code sends back as raw pixel buffers, converted to ARGB_8888
     * bitmaps in postEventFromNative.
     */
    public interface BitmapListener {

        void onBitmap(SurfaceRenderer renderer, Bitmap bitmap);

    }

    /**
     * Answers native event 7 synchronously; the returned long is boxed and handed back to native
     * code as the result of postEventFromNative.
     */
    public interface CustomEventHandler {

        long onCustomEvent(SurfaceRenderer renderer, int param1, int param2, Object param3);

    }

    /**
     * Gets native event 6 on the handler's looper thread rather than the thread native code posted
     * from.
     */
    public interface EventListener {
        void onEvent(SurfaceRenderer renderer, int arg1, int arg2, Object obj);
    }

    /**
     * Created lazily by createTexture and emptied and nulled by releaseTextures when the surface
     * is destroyed.
     */
    private ArrayList<ExSurfaceTexture> textures;
    private GL2ViewBase glView;
    private SurfaceRenderer.RenderHandler handler;
    private SurfaceRenderer.RendererListener rendererListener;
    private SurfaceRenderer.BitmapListener bitmapListener;
    private SurfaceRenderer.CustomEventHandler customEventHandler;
    /**
     * 0 before any surface, 1 surface created, 2 waiting for a viewport, 3 recreate pending, 4
     * reset pending, 5 drawing frames.
     */
    private int renderState = 0;
    /**
     * Starts at 0, and state 2 will not leave until a positive scale is set, so setScale must be
     * called before anything is drawn.
     */
    private float scale = 0.0F;
    /**
     * Holds the last computed GL viewport and also serves as the monitor for render-state changes
     * across threads.
     */
    private final Rect viewport = new Rect();
    /**
     * 2 fills the surface, 1 (the default) fits inside it, and any other value uses the full
     * surface.
     */
    private int scaleMode = 1;
    private int backgroundColor = -16777216;
    private int overlayColor = -16777216;
    private int surfaceWidth;
    private int surfaceHeight;
    /**
     * Upper bound on the longer side of the size given to native code for what 1; set by
     * setMaxSize.
     */
    private int maxSize;
    /**
     * When set, onDrawFrame skips exactly one frame and clears the flag.
     */
    private boolean skipFrame;
    /**
     * Set when the surface size really changes and consumed by the next state-5 frame as flush bit
     * 4.
     */
    private boolean surfaceChanged;
    /**
     * Marks a recreate (native what 2) that has to run after the viewport is next computed in
     * state 2.
     */
    private boolean pendingRecreate;
    /**
     * Cleared only when native_renderFrame returns 2, so the flush bit is resent on every frame
     * until then.
     */
    private boolean flushRequested;
    private SurfaceRenderer.EventListener eventListener;
    // Managed by native code.
    private long m_lNativeContext;

    /**
     * Called from native code through postEventFromNative (what 2); the list keeps every texture
     * so the surface teardown can release them.
     */
    private TextureFrameSource createTexture(int tid) {
        ExSurfaceTexture texture = new ExSurfaceTexture(tid);
        if (this.textures == null) {
            this.textures = new ArrayList<>();
        }

        this.textures.add(texture);
        return texture;
    }

    private static native void native_init();

    /**
     * Native initialisation runs in this order: the canvas, this class, then the texture class.
     */
    public static void initNatives() {
        Canvas.nativeInit();
        native_init();
        ExSurfaceTexture.native_init();
    }

    /**
     * Starts from 960 on displays wider than 720 pixels (otherwise 720), raises it to max, and
     * caps it at the display's longer side. For example, on a 1080x1920 display, max 0 gives
     * min(1920, 960) = 960 and max 2000 gives 1920.
     */
    public SurfaceRenderer setMaxSize(int max) {
        DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
        if (dm.widthPixels > 720) {
            this.maxSize = 960;
        } else {
            this.maxSize = 720;
        }

        dm = Resources.getSystem().getDisplayMetrics();
        int largest = Math.max(dm.widthPixels, dm.heightPixels);
        this.maxSize = Math.min(largest, Math.max(max, this.maxSize));
        return this;
    }

    public void setCustomEventHandler(CustomEventHandler customEventHandler) {
        this.customEventHandler = customEventHandler;
    }

    public void setRendererListener(RendererListener rendererListener) {
        this.rendererListener = rendererListener;
    }

    public void setBitmapListener(BitmapListener bitmapListener) {
        this.bitmapListener = bitmapListener;
    }

    /**
     * The change takes effect on the GL thread when restartRendering sends state 2 to recompute
     * the viewport.
     */
    public void setScaleMode(int scaleMode) {
        synchronized(this.viewport) {
            if (this.scaleMode != scaleMode) {
                this.scaleMode = scaleMode;
                this.restartRendering();
            }

        }
    }

    public void setScale(float scale) {
        synchronized(this.viewport) {
            if (this.scale != scale) {
                this.scale = scale;
                this.restartRendering();
            }

        }
    }

    /**
     * Drops any state above 2 back to 2 so the next frame recomputes the viewport. A pending
     * recreate (state 3) is kept by setting pendingRecreate. This throws once release has cleared
     * glView; both setters call it while holding the viewport lock.
     */
    private void restartRendering() {
        if (this.renderState > 2) {
            if (this.renderState == 3) {
                this.pendingRecreate = true;
            }

            this.renderState = 2;
        }

        if (this.glView != null) {
            this.glView.setRenderMode(1);
        } else {
            throw new IllegalStateException("GLView is null.");
        }
    }

    public SurfaceRenderer setEventListener(SurfaceRenderer.EventListener eventListener) {
        this.eventListener = eventListener;
        return this;
    }

    /**
     * Sets the flag that state-5 frames send as bit 2 until native code answers with 2.
     */
    public void requestFlush() {
        synchronized(this.viewport) {
            this.flushRequested = true;
        }
    }

    /**
     * Requires the editor to be initialised first; the handler and native context are set up here,
     * and maxSize gets its display-based default.
     */
    public SurfaceRenderer(GL2ViewBase glView) {
        if (glView == null) {
            throw new NullPointerException("GL2View is null");
        } else if (!EnhanceVideoEditor.isInitialized()) {
            throw new IllegalStateException("AlvaZa not initialized!");
        } else {
            this.glView = glView;
            this.createHandler();
            this.setMaxSize(0);
        }
    }

    /**
     * Binds the handler to the calling thread's looper, falling back to the main looper. Native
     * code gets only a weak reference, which comes back as renderer_ref in postEventFromNative, so
     * it does not keep this object alive.
     */
    private void createHandler() {
        Looper looper;
        if ((looper = Looper.myLooper()) != null) {
            this.handler = new SurfaceRenderer.RenderHandler(this, looper);
        } else if ((looper = Looper.getMainLooper()) != null) {
            this.handler = new SurfaceRenderer.RenderHandler(this, looper);
        } else {
            this.handler = null;
        }

        this.native_setup(new WeakReference<>(this));
    }

    /**
     * Static accessors let the anonymous Runnables and RenderHandler read fields without holding
     * the lock.
     */
    public static int getRenderState(SurfaceRenderer renderer) {
        return renderer.renderState;
    }

    public static EventListener getEventListener(SurfaceRenderer renderer) {
        return renderer.eventListener;
    }

    public static void requestRender(SurfaceRenderer renderer) {
        renderer.doRequestRender();
    }

    private void doRequestRender() {
        this.glView.requestRender();
    }

    public static int getBackgroundColor(SurfaceRenderer renderer) {
        return renderer.backgroundColor;
    }

    /**
     * Stores the color, then queues a what-3 call on the GL thread with parameter id 3. State 1
     * also resends the stored value, so a color set before the surface exists still reaches native
     * code.
     */
    public void setBackgroundColor(int rgba) {
        this.backgroundColor = rgba;
        this.glView.queueEvent(new Runnable() {
            @Override
            public void run() {
                SurfaceRenderer.applyRenderSize(SurfaceRenderer.this, 3, 3, SurfaceRenderer.getBackgroundColor(SurfaceRenderer.this));
            }
        });

    }

    public static int getOverlayColor(SurfaceRenderer renderer) {
        return renderer.overlayColor;
    }

    /**
     * Same path as setBackgroundColor, with parameter id 4.
     */
    public void setOverlayColor(int color) {
        this.overlayColor = color;
        this.glView.queueEvent(new Runnable() {
            @Override
            public void run() {
                SurfaceRenderer.applyRenderSize(SurfaceRenderer.this, 3, 4, SurfaceRenderer.getOverlayColor(SurfaceRenderer.this));
            }
        });

    }

    /**
     * With -1 as the size, the next onSurfaceChanged is always treated as a change, even for the
     * same dimensions.
     */
    public void resetSurfaceSize() {
        this.surfaceHeight = -1;
        this.surfaceWidth = -1;
    }

    public void setSkipFrame(boolean skip) {
        synchronized(this.viewport) {
            this.skipFrame = skip;
        }
    }

    /**
     * Tears down the native context and the pending handler messages, and drops every listener;
     * after this, restartRendering and any path that uses glView will fail.
     */
    public void release() {
        if (this.m_lNativeContext != 0L) {
            this.native_release();
        }

        if (this.handler != null) {
            this.handler.removeCallbacksAndMessages(null);
            this.handler = null;
        }

        this.glView = null;
        this.eventListener = null;
        this.rendererListener = null;
        this.bitmapListener = null;
        this.customEventHandler = null;
    }

    /**
     * Resets the stored size so the first onSurfaceChanged restarts rendering, and requests a
     * flush for the first drawn frame.
     */
    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        this.renderState = 1;
        this.glView.setRenderMode(1);
        this.resetSurfaceSize();
        this.requestFlush();
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        if (this.surfaceWidth != width || this.surfaceHeight != height) {
            this.surfaceWidth = width;
            this.surfaceHeight = height;
            this.restartRendering();
            this.surfaceChanged = true;
        }
    }

    @Override
    public void onSurfaceDestroyed(GL10 gl) {
        this.releaseTextures();
        this.native_viewDestroyed();
        if (this.rendererListener != null) {
            this.rendererListener.onViewDestroyed(this);
        }

    }

    @Override
    public boolean onDrawFrame(GL10 gl) {
        synchronized(this.viewport) {
            if (this.glView != null && !this.skipFrame) {
                this.skipFrame = false;
                boolean rendered = false;
                switch (this.renderState) {
                    // Initialises native code with what 0, then resends both stored colors.
                    case 1:
                        this.renderState = 2;
                        applyRenderSize(0, 0, 0);
                        applyRenderSize(3, 3, this.backgroundColor);
                        applyRenderSize(3, 4, this.overlayColor);
                        break;
                    case 2:
                        // If size or scale is not ready yet, the state stays 2 and the frame
                        // returns false.
                        if (this.surfaceWidth != 0 && this.surfaceHeight != 0 && this.scale > 0.0F) {
                            switch (this.scaleMode) {
                                case 2:
                                    ViewportMath.fillViewport(this.scale, this.surfaceWidth, this.surfaceHeight, this.viewport);
                                    break;
                                case 1:
                                    ViewportMath.fitViewport(this.surfaceWidth, this.surfaceHeight, this.scale, this.viewport);
                                    break;
                                default:
                                    this.viewport.set(0, 0, this.surfaceWidth, this.surfaceHeight);
                            }
                            GLES20.glViewport(this.viewport.left, this.viewport.top, this.viewport.width(), this.viewport.height());
                            // Passes the viewport size through the maxSize clamp; a recreate
                            // flagged by restartRendering or native event 3 runs right after, at
                            // the same size.
                            applyRenderSize(1, this.viewport.width(), this.viewport.height());
                            if (this.pendingRecreate) {
                                applyRenderSize(2, this.viewport.width(), this.viewport.height());
                                this.pendingRecreate = false;
                            }

                            this.renderState = 5;
                            // After a size change, render mode 1 is kept so the next frame reaches
                            // state 5 and sends flush bit 4.
                            if (this.surfaceChanged) {
                                this.glView.setRenderMode(1);
                            } else {
                                this.glView.setRenderMode(0);
                            }
                        }
                        break;
                    case 3:
                        // Recreates at the size of the last computed viewport without computing
                        // the viewport again.
                        applyRenderSize(2, this.viewport.width(), this.viewport.height());
                        this.pendingRecreate = false;
                        this.renderState = 5;
                        this.glView.setRenderMode(0);
                        break;
                    case 4:
                        this.native_reset();
                        this.renderState = 5;
                        break;
                    case 5:
                        // The viewport is set on every frame because native code may change the GL
                        // viewport between frames.
                        GLES20.glViewport(this.viewport.left, this.viewport.top, this.viewport.width(), this.viewport.height());
                        this.glView.setRenderMode(0);
                        boolean forceFlush = false;
                        int prepare = 0;
                        if (this.rendererListener != null) {
                            prepare = this.rendererListener.onPrepareFrame(this);
                            // A -1 from the listener aborts the frame before native drawing; 1
                            // forces a flush.
                            if (prepare == -1) {
                                return false;
                            }

                            if (prepare == 1) {
                                forceFlush = true;
                            }
                        }

                        // Flags: 1 = forced by listener, 2 = flush requested, 4 = surface changed.
                        int flush = (forceFlush ? 1 : 0) | (this.flushRequested ? 2 : 0);
                        if (this.surfaceChanged) {
                            flush |= 4;
                            this.surfaceChanged = false;
                        }

                        // For example, a prepare result of 1 with a requested flush after a resize
                        // sends 1|2|4 = 7; a negative result marks the frame as not rendered, but
                        // onFrameRendered still receives it.
                        long frameTimeNs = this.native_renderFrame(flush);
                        rendered = frameTimeNs >= 0L;
                        if (frameTimeNs == 2L) {
                            this.flushRequested = false;
                        }

                        if (this.rendererListener != null) {
                            this.rendererListener.onFrameRendered(this, frameTimeNs);
                        }
                        break;
                }

                return rendered;
            } else {
                this.skipFrame = false;
                return false;
            }
        }
    }

    private void releaseTextures() {
        if (this.textures != null) {
            Iterator<ExSurfaceTexture> iterator = this.textures.iterator();

            while(iterator.hasNext()) {
                ExSurfaceTexture t = iterator.next();
                t.release();
            }

            this.textures.clear();
            this.textures = null;
        }

    }

    /**
     * Static entry point used by the queued Runnables; what 3 carries a parameter id and a value
     * in the width and height slots.
     */
    public static void applyRenderSize(SurfaceRenderer renderer, int what, int width, int height) {
        renderer.applyRenderSize(what, width, height);
    }

    private void applyRenderSize(final int what, int width, int height) {
        // Clamps the render size to maxSize; dimensions are rounded up to even values.
        // A square frame keeps roughly the area of a 16:9 frame at maxSize.
        if (what == 1 && width > 0 && height > 0 && Math.max(width, height) > this.maxSize) {
            float aspect = (float)width / (float)height;
            if ((double)aspect == 1.0D) {
                width = (int)Math.floor(Math.pow((double)(this.maxSize * ((int)((float)this.maxSize / 1.7777778F) + 1 & -2)), 0.5D));
                width = width + 1 & -2;
                height = width;
            } else if (width >= height) {
                height = (int)((float)this.maxSize * (float)height / (float)width);
                width = this.maxSize;
                height = height + 1 & -2;
            } else {
                width = (int)((float)this.maxSize * (float)width / (float)height);
                height = this.maxSize;
                width = width + 1 & -2;
            }
        }

        // For what 1, listeners see the clamped size before native init and are told of creation
        // after it.
        if (what == 1 && this.rendererListener != null) {
            this.rendererListener.onSizeChanged(this, width, height);
        }

        this.native_initRenderer(what, width, height);
        if (what == 1 && this.rendererListener != null) {
            this.rendererListener.onViewCreated(this);
        }

    }

    @Override
    public void finalize() throws Throwable {
        try {
            if (this.m_lNativeContext != 0L) {
                this.native_finalize();
            }

            if (this.handler != null) {
                this.handler.removeCallbacksAndMessages(null);
                this.handler = null;
            }

            this.glView = null;
            this.eventListener = null;
            this.rendererListener = null;
            this.bitmapListener = null;
            this.customEventHandler = null;
        } finally {
            super.finalize();
        }

    }

    // Called from native code with a weak reference to the renderer.
    private static Object postEventFromNative(Object renderer_ref, int what, int arg1, int arg2, Object obj) {
        // A renderer already collected makes every event a no-op that returns null.
        final SurfaceRenderer renderer = (SurfaceRenderer)((WeakReference)renderer_ref).get();
        if (renderer == null) {
            return null;
        } else if (what == 2) {
            return renderer.createTexture(arg1);
        } else {
            if (what == 8) {
                if (renderer.bitmapListener != null && obj instanceof ByteBuffer) {
                    ByteBuffer buf = (ByteBuffer)obj;
                    // Rewinding makes the copy start at position 0; the buffer must hold at least
                    // width*height*4 bytes for ARGB_8888.
                    buf.rewind();
                    Bitmap bmp = Bitmap.createBitmap(arg1, arg2, Bitmap.Config.ARGB_8888);
                    bmp.copyPixelsFromBuffer(buf);
                    renderer.bitmapListener.onBitmap(renderer, bmp);
                }
            } else {
                // Events from here on need a live native context; texture and bitmap events above
                // are handled even without one.
                if (renderer.m_lNativeContext == 0L) {
                    EditorLog.w("AlvaZa(EditorRenderer)", "Surface renderer went away with unhandled events");
                    return null;
                }

                switch (what) {
                    case 1:
                        // Outside state 5, the redraw is queued on the GL thread and requested
                        // only if state 5 has been reached by then.
                        if (renderer.renderState == 5) {
                            renderer.doRequestRender();
                        } else {
                            renderer.glView.queueEvent(new Runnable() {
                                @Override
                                public void run() {
                                    if (SurfaceRenderer.getRenderState(renderer) == 5) {
                                        SurfaceRenderer.requestRender(renderer);
                                    }

                                }
                            });
                        }
                        break;
                    case 3:
                        synchronized(renderer.viewport) {
                            // From state 4 or 5, this moves to recreate state 3 and keeps drawing.
                            // Otherwise the recreate is deferred to pendingRecreate, which state 2
                            // handles after the viewport is sized.
                            if (renderer.renderState > 3) {
                                renderer.renderState = 3;
                                renderer.glView.setRenderMode(1);
                            } else {
                                renderer.pendingRecreate = true;
                            }
                        }
                        break;
                    case 4:
                        synchronized(renderer.viewport) {
                            // Only state 5 drops to reset state 4; render mode 1 is set in every
                            // case so a pending state can advance.
                            if (renderer.renderState > 4) {
                                renderer.renderState = 4;
                            }

                            renderer.glView.setRenderMode(1);
                        }
                        break;
                    case 5:
                        // Forwards a parameter pair to native code as a what-3 call on the GL
                        // thread.
                        renderer.glView.queueEvent(new Runnable() {
                            @Override
                            public void run() {
                                SurfaceRenderer.applyRenderSize(renderer, 3, arg1, arg2);
                            }
                        });
                        break;
                    case 6:
                        // Posted through the handler so EventListener runs on the looper thread
                        // chosen in createHandler.
                        if (renderer.handler != null) {
                            renderer.handler.obtainMessage(6, arg1, arg2).sendToTarget();
                        }
                        break;
                    case 7:
                        if (renderer.customEventHandler != null) {
                            // The listener's long result is returned to native code; with no
                            // handler, native code gets null.
                            return renderer.customEventHandler.onCustomEvent(renderer, arg1, arg2, obj);
                        }
                        break;
                    default:
                        EditorLog.e("AlvaZa(EditorRenderer)", "Unknown message type " + what);
                }
            }

            return null;
        }
    }

    private native void native_setup(Object weakThis);

    private native void native_finalize();

    private native void native_release();

    private native void native_reset();

    private native long native_renderFrame(int flags);

    private native void native_initRenderer(int what, int width, int height);

    private native void native_viewDestroyed();

    /**
     * Holds the renderer weakly so pending messages do not keep it alive; only message 6 is acted
     * on.
     */
    public static class RenderHandler extends Handler {
        private WeakReference<SurfaceRenderer> rendererRef;

        public RenderHandler(SurfaceRenderer renderer, Looper looper) {
            super(looper);
            this.rendererRef = new WeakReference<>(renderer);
        }

        @Override
        public void handleMessage(Message msg) {
            // A collected renderer drops the message with a warning.
            if (this.rendererRef != null && this.rendererRef.get() != null) {
                SurfaceRenderer renderer = this.rendererRef.get();
                if (renderer != null) {
                    switch(msg.what) {
                        case 6:
                            if (SurfaceRenderer.getEventListener(renderer) != null) {
                                SurfaceRenderer.getEventListener(renderer).onEvent(renderer, msg.arg1, msg.arg2, (Object)null);
                            }
                    }
                }
            } else {
                EditorLog.w("AlvaZa(EditorRenderer)", "Renderer went away with unhandled events");
            }

        }
    }
}
