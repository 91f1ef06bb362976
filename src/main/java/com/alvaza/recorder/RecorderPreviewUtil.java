/*
 * Builds each preview and recording frame from an ordered list of VisualItem layers and hands it
 * to native code. The constructor creates the preview layer and the camera filter layer, wraps the
 * filter layer in a compositor and puts all three in the list. mediaObjects is rebuilt after every
 * insert or remove, so it always matches the list order. updateFrame is the per-frame driver: it
 * limits the work to the configured frame rate, picks a timestamp from the simulated clock or the
 * recorder's progress, draws the preview layer, updates the layer groups and pushes the frames to
 * native preview and to Recorder.submitFrames. release destroys the render node, frees the native
 * context and disposes every layer.
 */
package com.alvaza.recorder;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.SystemClock;

import com.alvaza.graphics.Canvas;
import com.alvaza.graphics.RenderNode;
import com.alvaza.internal.editor.EnhanceVideoEditor;
import com.alvaza.internal.editor.SurfaceRenderer;
import com.alvaza.internal.editor.TextureFrameSource;
import com.alvaza.internal.editor.modal.ClipModel;
import com.alvaza.internal.editor.modal.MediaObject2;
import com.alvaza.models.Watermark;
import com.alvaza.recorder.api.RecorderConfig;
import com.alvaza.recorder.modal.CameraMedia;
import com.alvaza.recorder.modal.Compositor;
import com.alvaza.recorder.modal.PreviewLayer;
import com.alvaza.recorder.modal.VideoConfig;
import com.alvaza.recorder.modal.VisualItem;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * RecorderPreviewUtil provides operations for composite frames, such as preview, record, video buffer process.
 *
 */
public class RecorderPreviewUtil {
    /**
     * Layers in draw order; mediaObjects holds each layer's visual at the same index.
     */
    private List<VisualItem> layers;
    private PreviewLayer previewLayer;
    private OverlayLayer overlayLayer;
    private MainLayer mainLayer;
    private Compositor compositor;
    private VisualItem.FilterVisualItem filterLayer;
    private EffectLayer effectLayer;
    private RenderNode renderNode;
    /**
     * Nonzero while a native context is held; release sets it back to 0 after freeing it.
     */
    private long m_lNativeContext;
    /**
     * startNanos 0 means the frame clock restarts on the next updateFrame. firstTimestamp -1 means
     * no simulated recording has been anchored yet, and lastTimestamp marks the start of the
     * current one-second fps window.
     */
    private long startNanos, firstTimestamp = -1, lastTimestamp = 0;
    /**
     * lastFrameIndex is the last frame slot drawn; fpsCounter counts the frames in the current fps
     * window.
     */
    private int lastFrameIndex, fpsCounter = 0;
    private int framesPerSecond;
    private VisualItem watermarkItem;
    private Recorder recorder;
    private MediaObject2[] mediaObjects;
    private boolean simulating;
    /**
     * Divides elapsed simulated recording time, so that 2 makes the recording timeline run at half
     * speed.
     */
    private double timeScale = 1;
    private int frameLimit = Integer.MAX_VALUE;
    private Handler handler;

    public RecorderPreviewUtil(Context context, SurfaceRenderer previewRenderer, Recorder recorder, Handler handler) {
        this.handler = handler;
        layers = new ArrayList<>();
        overlayLayer = new OverlayLayer(this);
        mainLayer = new MainLayer(this);
        effectLayer = new EffectLayer(this);
        // previewLayer is assigned before insertLayer runs; with an empty list it falls through to
        // an append. The filter layer is then put in front of it, and the compositor in front of
        // it again, which gives [filter, compositor, preview].
        addPreviewLayer(previewLayer = VisualItem.create(0, 0, this));
        previewLayer.setFrameReady(false);
        compositor = Compositor.create(this,
                new VisualItem[]{filterLayer = VisualItem.FilterVisualItem.createFilter(getConfig().getVideoConfiguration().getPreviewWidth(), getConfig().getVideoConfiguration().getPreviewHeight(), this)});
        addPreviewLayer(filterLayer);
        addPreviewLayer(compositor);
        renderNode = RenderNode.createRootNode();
        native_setup(new WeakReference<>(this), previewRenderer);
        this.recorder = recorder;
    }

    private RecorderConfig getConfig() {
        return RecorderManager.getInstance().getConfig();
    }

    private static Object postEventFromNative(Object data, int mode,
                                              int offset, int length, Object extra) {
        // The referent is fetched but not used, and the method always returns null.
        final RecorderPreviewUtil utils = (RecorderPreviewUtil) ((WeakReference<?>) data)
                .get();
        return null;
    }

    public native static void native_init();

    public void flush() {
        compositor.flush();
    }

    public int getFrameLimit() {
        return frameLimit;
    }

    private native void native_release();

    public void pauseLayers() {
        // Passes false as the first argument to all five layer groups, the global layer included;
        // setLayersState passes true to the same five.
        mainLayer.setActive(false, true);
        overlayLayer.setActive(false, true);
        ((BaseLayer) effectLayer).setActive(false, true);
        previewLayer.setActive(false, true);
        RecorderManager.getInstance().getGlobalLayer().setActive(false, true);
    }

    private native Object native_applyFeature(int feature, int arg0, int arg1, Object arg2);

    public boolean isRecording() {
        // With simulated recording enabled only the simulating flag counts, and the real recorder
        // is ignored.
        if (getConfig().isEnableSimulateRecord())
            return simulating;
        return recorder != null && recorder.isRecording();
    }

    public SurfaceTexture getSurfaceTexture() {
        // Restarts the frame clock so that the next updateFrame counts from zero.
        startNanos = 0;
        Object fetched = fetchSource(filterLayer);
        // Returns null unless the filter layer's native source is a TextureFrameSource.
        if (fetched instanceof TextureFrameSource) {
            return ((TextureFrameSource) fetched).getSurfaceTexture();
        }
        return null;
    }

    private native void native_setup(Object previewRenderCallback_this, Object renderer);

    @Override
    public void finalize() throws Throwable {
        try {
            release();
        } finally {
            super.finalize();
        }
    }

    public void updateFrame() {
        long now;
        if (0 == startNanos) {
            startNanos = SystemClock.elapsedRealtimeNanos();
        }
        now = SystemClock.elapsedRealtimeNanos() - startNanos;
        long ms = now / 1000000L;
        // Maps elapsed time to a frame slot at the configured rate: at 30 fps, 100 ms gives
        // round(3.0) = 3. A slot no later than the last one is skipped, except at ms 0.
        double index = Math.round(ms / 1000.0 * RecorderManager.getInstance().getConfig()
                .getVideoFrameRate());
        if (index <= lastFrameIndex && ms > 0) {
            return;
        }
        lastFrameIndex = (int) index;
        long taskTime = -1;
        // A recording frame takes its time from computeTimestamp; a preview-only frame uses
        // milliseconds since the clock started.
        if (isRecording())
            taskTime = computeTimestamp(ms);
        try {
            native_applyFeature(5, 0, 0, null);
            long atTime = isRecording() ? taskTime : ms;
            // A failed or skipped draw marks the preview frame as not ready instead of throwing.
            if (drawFrame(atTime))
                previewLayer.setFrameReady(true);
            else
                previewLayer.setFrameReady(false);
            mainLayer.update(atTime);
            overlayLayer.update(atTime);
            effectLayer.update(atTime);
            RecorderManager.getInstance().getGlobalLayer().update(atTime);
            native_setPreviewFrames(mediaObjects, atTime);
            // The recorder gets nanoseconds since the clock started, while native preview gets
            // atTime in milliseconds. Nothing goes to the recorder when simulated recording is
            // enabled.
            if (!getConfig().isEnableSimulateRecord() && recorder != null)
                recorder.submitFrames(mediaObjects, now);
        } finally {
            // Feature 6 always follows the feature 5 call above, even when a layer update throws.
            native_applyFeature(6, 0, 0, null);
        }
    }

    private native int native_setPreviewFrames(Object[] yuvSources, long timestamp);

    public VisualItem.FilterVisualItem getCameraLayer() {
        return filterLayer;
    }

    public void release() {
        if (renderNode != null)
            renderNode.destroy();
        if (m_lNativeContext != 0) {
            native_release();
            // Zeroed so that a second call, for example from finalize, does not free the native
            // context again.
            m_lNativeContext = 0;
        }
        for (VisualItem visual : layers) {
            visual.dispose();
        }
        layers.clear();
    }

    public void resumeLayers() {
        overlayLayer.resume();
        mainLayer.resume();
        previewLayer.resume();
        effectLayer.resume();
        RecorderManager.getInstance().getGlobalLayer().resume();
    }

    public synchronized void removeLayer(VisualItem visual) {
        layers.remove(visual);
        // The array is rebuilt even when the item was not in the list.
        mediaObjects = new MediaObject2[layers.size()];
        for (int i = 0; i < layers.size(); i++)
            mediaObjects[i] = layers.get(i).getVisual();
    }

    /** Hands the item's scale to the native layer it is drawn with. */
    public void updateLayer(VisualItem visual) {
        // The int cast truncates: a scale of 1.25 becomes 12500.
        native_applyFeature(7, (int) (visual.getScale() * 10000), 0, visual.getVisual());
    }

    public void setFrameLimit(int limit) {
        this.frameLimit = limit;
    }

    public void applyLayerAlpha(VisualItem visual) {
        // Alpha is sent in ten-thousandths, truncated: 0.5 becomes 5000.
        native_applyFeature(3, (int) (visual.getAlpha() * 10000), 0,
                visual.getVisual());
    }

    public void setSimulating(boolean simulating) {
        if (simulating) {
            this.simulating = true;
        } else {
            this.simulating = false;
            // Clearing the anchor makes the next simulated recording start its timeline at zero.
            this.firstTimestamp = -1;
        }
    }

    public void onRecordStart(int width, int height) {
        VideoConfig config = RecorderManager.getInstance().getConfig()
                .getVideoConfiguration();
        // Sends the output size from the config together with the render node, then sizes the
        // preview layer to the given dimensions.
        native_applyFeature(2, config.getWidth(), config.getHeight(), renderNode);
        previewLayer.setSize(width, height);
        List<ClipModel> list = EnhanceVideoEditor.allSources();
        // Each clip is serialized to a byte array and sent in one call; with no clips, nothing is
        // sent.
        if (list.size() > 0) {
            byte[][] temp = new byte[list.size()][];
            int index = 0;
            for (ClipModel clip : list) {
                temp[index] = clip.toByteArray();
                index++;
            }
            native_applyFeature(4, 0, 0, temp);
        }
    }

    public synchronized void addPreviewLayer(VisualItem visual) {
        insertLayer(visual, 1);
    }

    public boolean attachLayer(VisualItem visual) {
        // Returns true when the native call returns null.
        return native_applyFeature(1, 1, 0,
                visual.getVisual()) == null;
    }

    public void setLayersState(boolean workingState) {
        mainLayer.setActive(true, workingState);
        overlayLayer.setActive(true, workingState);
        ((BaseLayer) effectLayer).setActive(true, workingState);
        previewLayer.setActive(true, workingState);
        RecorderManager.getInstance().getGlobalLayer().setActive(true, workingState);
    }

    private void applyTimeScale(double scale) {
        // Only the overlay, effect and global layers are rescaled; the main and preview layers
        // keep real time.
        overlayLayer.setTimeScale(scale);
        ((BaseLayer) effectLayer).setTimeScale(scale);
        RecorderManager.getInstance().getGlobalLayer().setTimeScale(scale);
    }

    public Object fetchSource(VisualItem visual) {
        return native_applyFeature(1, 0, 0, visual.getVisual());
    }

    private long computeTimestamp(long ms) {

        if (getConfig().isEnableSimulateRecord()) {
            // The first call while recording anchors time zero and resets the fps window.
            if (isRecording() && firstTimestamp == -1) {
                firstTimestamp = ms;
                fpsCounter = 0;
                lastTimestamp = 0;
            }
            // Integer division, so the window closes once 1000 ms have passed; the frames counted
            // in it become framesPerSecond.
            if ((int) ((ms - lastTimestamp) / 1000L) >= 1) {
                lastTimestamp = ms;
                framesPerSecond = fpsCounter;
                fpsCounter = 0;
            } else {
                fpsCounter++;
            }
            // Example: with timeScale 2 and 3000 ms since the anchor, atTime is 1500.
            long atTime = (long) ((ms - firstTimestamp) / timeScale);
            // Progress is reported only after the first full window, and the fps is capped at the
            // configured frame rate.
            if (framesPerSecond > 0) {
                framesPerSecond = Math.min(framesPerSecond,
                        RecorderManager.getInstance().getConfig().getVideoFrameRate());
                RecorderManager.getInstance().onRecordProgress((int) atTime,
                        framesPerSecond);
            }
            return atTime;
        } else if (recorder != null)
            return RecorderManager.getInstance().getBaseTime() + recorder.getState();
        return 0;
    }

    private boolean drawFrame(long timestamp) {

        // Locks previewLayer so that drawing does not overlap other code that locks the same
        // layer.
        synchronized (previewLayer) {
            if (previewLayer.canDraw()) {
                Canvas canvas = renderNode.start(previewLayer.getWidth(), previewLayer.getHeight());
                try {
                    previewLayer.draw(canvas, timestamp);
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                } finally {
                    // end is always paired with start, even when the draw throws and the method
                    // returns false.
                    renderNode.end(canvas);
                }
                return true;
            }
            return false;

        }
    }

    public void setTimeScale(double timeScale) {
        this.timeScale = timeScale;
        applyTimeScale(this.timeScale);
    }

    public void applyCameraMedia(int rotation, CameraMedia media) {
        int width = getConfig()
                .getCameraWidth(), height = getConfig().getCameraHeight();
        filterLayer.setSize(width, height);
        filterLayer.setRotation(rotation);
        if (getConfig().isEnableCameraAutoClip()) {
            Rect crop = new Rect();
            // The aspect is inverted for 90 and 270 degrees: 1280x720 at rotation 90 gives
            // 720/1280 = 0.5625.
            float ar = (float) width / height;
            if (rotation % 180 != 0) {
                ar = 1f / ar;
            }
            // fitAspect fills crop with the region that fits this aspect into the output video
            // size; clearing the rect then leaves the crop in charge.
            MediaObject2.fitAspect(ar, getConfig()
                    .getVideoWidth(), getConfig().getVideoHeight(), crop);
            filterLayer.setClipRect(crop);
            filterLayer.setRect((Rect) null);
        }
        if (media != null)
            media.notifyApplied();
    }

    public synchronized void insertLayer(VisualItem visual, int mode) {
        // An item already in the list is ignored, and the array is left as it is.
        if (!layers.contains(visual)) {
            int index = layers.indexOf(previewLayer);
            // Mode 2 goes in front of the filter layer and mode 1 in front of the preview layer.
            // Any other mode, and mode 1 when the preview layer is absent, goes in front of the
            // watermark; the watermark itself, or anything added when there is no watermark, is
            // appended.
            if (mode == 2)
                layers.add(layers.indexOf(filterLayer), visual);
            else if (mode == 1 && index >= 0)
                layers.add(index, visual);
            else if (visual != watermarkItem && watermarkItem != null) {
                layers.add(layers.indexOf(watermarkItem), visual);
            } else
                layers.add(visual);
            mediaObjects = new MediaObject2[layers.size()];
            for (int i = 0; i < layers.size(); i++)
                mediaObjects[i] = layers.get(i).getVisual();
        }
    }

    public void updateWatermark(Context context) {
        Watermark watermark = RecorderManager.getInstance().getWatermark();
        if (watermarkItem != null) {
            // The old watermark is removed first, so there is never more than one watermark layer.
            removeLayer(watermarkItem);
        }
        if (watermark == null) {
            watermarkItem = null;
        } else {
            watermarkItem = VisualItem.createWatermark(context, watermark, this);
            if (watermarkItem != null) {
                // Inserted with mode 0, which appends it because it is the watermark itself; later
                // mode 0 items go in front of it.
                insertLayer(watermarkItem, 0);
            }
        }
    }

    public MainLayer getMainLayer() {
        return mainLayer;
    }

    public Handler getHandler() {
        return handler;
    }

    public EffectLayer getEffectLayer() {
        return effectLayer;
    }

    public PreviewLayer getPreviewLayer() {
        return previewLayer;
    }

    public OverlayLayer getOverlayLayer() {
        return overlayLayer;
    }

}
