/*
 * Wraps a VisualM layer so the recorder preview can place, clip, filter and show or hide it. Each
 * setter wraps its change in a Runnable and hands it to runOnPreview, which runs it at once on the
 * preview thread or posts it to that thread's handler. Static factories build ImageObject or
 * BlendVisualM instances and wrap them, and createWatermark decodes an image into pixel bytes
 * first. FilterVisualItem keeps an ordered list of filter configs and pushes the whole list
 * through setFilters after every change. The wrapped visual is released by dispose,
 * removeFromPreview or finalize.
 */
package com.alvaza.recorder.modal;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Looper;

import com.alvaza.VirtualVideo;
import com.alvaza.base.lib.utils.FileUtils;
import com.alvaza.internal.editor.EnhanceVideoEditor;
import com.alvaza.internal.editor.modal.BlendVisualM;
import com.alvaza.internal.editor.modal.ImageObject;
import com.alvaza.internal.editor.modal.VisualM;
import com.alvaza.models.VisualFilterConfig;
import com.alvaza.models.Watermark;
import com.alvaza.recorder.RecorderManager;
import com.alvaza.recorder.RecorderPreviewUtil;
import com.alvaza.recorder.api.RecorderConfig;
import com.alvaza.utils.timeline.WatermarkUtils;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * Setters return this so calls can be chained, but their effect may land later on the preview
 * thread.
 */
public class VisualItem {
    protected final RecorderPreviewUtil preview;
    protected final VisualM visual;
    /**
     * Stays 0 until setScale is called.
     */
    private float scale;
    private float alpha = 1f;
    private VisualItemCallback callback;

    /**
     * The default clip rect is sized from the recorder config held by RecorderManager, so that
     * config must be set before any item is built.
     */
    public VisualItem(VisualM visual, RecorderPreviewUtil preview) {
        this.preview = preview;
        this.visual = visual;
        // without a clip rect the item covers the whole video frame
        if (visual.getClipRect().isEmpty())
            setClipRect(new Rect(0, 0, getConfig().getVideoWidth(), getConfig().getVideoHeight()));

    }

    public int getId() {
        return visual.getId();
    }

    public boolean isReady() {
        return visual.isReady();
    }

    public void setCallback(VisualItemCallback callback) {
        this.callback = callback;
    }

    public void dispose() {
        if (visual != null)
            visual.release();
    }

    /** The preview layer the frame is drawn into. */
    public static PreviewLayer create(int width, int height, RecorderPreviewUtil preview) {
        // Wraps a blank width x height ImageObject in a PreviewLayer.
        return new PreviewLayer(new ImageObject(0, width, height), preview);
    }

    public static VisualItem createImage(int width, int height, RecorderPreviewUtil preview) {
        return new VisualItem(new ImageObject(0, width, height), preview);
    }

    /**
     * Unlike detach, this also releases the wrapped visual, so the item cannot be reused
     * afterwards.
     */
    public void removeFromPreview() {
        preview.removeLayer(this);
        dispose();
    }

    public int getType() {
        return visual.getType();
    }

    @Override
    public void finalize() throws Throwable {
        try {
            visual.release();
        } finally {
            super.finalize();
        }
    }

    /**
     * Removes the layer but keeps the visual alive, so the item can be added to a preview again.
     */
    public void detach() {
        preview.removeLayer(this);
    }

    public int getLayerIndex() {
        return visual.getLayerIndex();
    }

    public static SpecialVisualItem createSpecial(int width, int height, RecorderPreviewUtil preview) {
        return new SpecialVisualItem(new ImageObject(2000, width, height), preview);
    }

    public VisualItem setRect(final Rect rect) {
        runOnPreview(new Runnable() {
            @Override
            public void run() {
                visual.setRects(rect, null);
            }
        });
        return this;
    }

    public VisualItem setFilters(final List<VisualFilterConfig> configs) {
        // Takes a snapshot of the list so that later changes by the caller, such as
        // FilterVisualItem editing its own list, do not alter a Runnable still waiting in the
        // handler queue. The config objects themselves are shared, so value changes made through
        // them before the Runnable runs are still seen.
        final List<VisualFilterConfig> list = configs != null ? new ArrayList<>(configs) : null;
        runOnPreview(new Runnable() {
            @Override
            public void run() {
                // The first config replaces existing filters through setFilter with true, the rest
                // are appended, and applyFilters commits them; a null or empty list clears filters
                // instead.
                if (list != null && list.size() > 0) {
                    visual.setFilter(list.get(0).getId(),
                            list.get(0).build(), true);
                    for (int i = 1; i < list.size(); i++) {
                        visual.addFilter(list.get(i).getId(),
                                list.get(i).build());
                    }
                    visual.applyFilters();
                } else {
                    visual.clearFilters(0);
                }
            }
        });
        return this;
    }

    public VisualItem setClipRect(final Rect rect) {
        runOnPreview(new Runnable() {
            @Override
            public void run() {
                visual.setClipRect(rect, null);
            }
        });
        return this;
    }

    public VisualItem setLevel(final int level) {
        runOnPreview(new Runnable() {
            @Override
            public void run() {
                visual.setLevel(level);
            }
        });
        return this;
    }

    public VisualItem setPosition(final int position, final int level) {
        runOnPreview(new Runnable() {
            @Override
            public void run() {
                visual.setPosition(position, level);
            }
        });
        return this;
    }

    public VisualItem setEnabled(final boolean enabled) {
        runOnPreview(new Runnable() {
            @Override
            public void run() {
                visual.setEnabled(enabled);
            }
        });
        return this;
    }

    /**
     * Unlike the other setters this is not routed through runOnPreview; the preview is notified
     * straight away on the calling thread.
     */
    public void setScale(float scale) {
        this.scale = scale;
        preview.updateLayer(this);

    }

    // runs directly on the preview thread, otherwise posts to its handler
    public void runOnPreview(Runnable runnable) {
        // Off the preview thread, posted changes run in the order they were posted because the
        // handler queue is first in, first out.
        if (preview.getHandler().getLooper() == Looper.myLooper())
            runnable.run();
        else
            preview.getHandler().post(runnable);
    }

    public VisualM getVisual() {
        return visual;
    }

    public float getScale() {
        return scale;
    }

    /** Opacity of the layer, 0..1. */
    public float getAlpha() {
        return alpha;
    }

    private RecorderConfig getConfig() {
        return RecorderManager.getInstance().getRecorderConfig();
    }

    /**
     * Returns null when the image cannot be decoded or reading it throws IOException.
     */
    public static VisualItem createWatermark(Context context, Watermark watermark, RecorderPreviewUtil preview) {
        try {
            InputStream is = EnhanceVideoEditor.openInput(context, watermark.getPath());
            Bitmap map = BitmapFactory.decodeStream(is);
            is.close();
            if (map != null) {
                try {
                    // The buffer is sized by getByteCount; for example, a 100x50 bitmap at 4 bytes
                    // per pixel needs 20000 bytes.
                    ByteBuffer buffer = ByteBuffer.allocate(map.getByteCount());
                    map.copyPixelsToBuffer(buffer);

                    ImageObject object = new ImageObject(1004, buffer.array(), map.getWidth(), map.getHeight());
                    // Places the watermark relative to the recorder's video width and height and
                    // the bitmap's own size.
                    WatermarkUtils.applyWatermarkRect(watermark,
                            new VirtualVideo.Size(RecorderManager.getInstance().getRecorderConfig().getVideoWidth(),
                                    RecorderManager.getInstance().getRecorderConfig().getVideoHeight()), map.getWidth(),
                            map.getHeight(), object);
                    return new VisualItem(object, preview);
                } finally {
                    // Recycling here is fine because the pixels were already copied into the
                    // buffer's array.
                    map.recycle();

                }

            }
        } catch (IOException e) {
        }
        return null;
    }

    public VisualItemCallback getCallback() {
        return callback;
    }

    /**
     * List order: the skin beauty and face adjustment configs are inserted at index 0, and the
     * file-based filter is appended at the end. Enabling skin beauty and then setting a face
     * adjustment gives [face, skin, file].
     */
    public static class FilterVisualItem extends VisualItem {


        private VisualFilterConfig.SkinBeauty skinBeauty;
        private VisualFilterConfig filterConfig;
        private VisualFilterConfig.FaceAdjustment faceAdjustment;
        /**
         * The only source setFilters reads from; every mutator below edits it and then reapplies
         * it in full.
         */
        private List<VisualFilterConfig> filters = new ArrayList<>();

        public FilterVisualItem(VisualM visual, RecorderPreviewUtil preview) {
            super(visual, preview);
            // Options are read from RecorderManager once, at construction; setFilterLayer is
            // called directly, not through runOnPreview.
            setOptions(RecorderManager.getInstance().hasTextureCallBack(), RecorderManager.getInstance().isFillParent());
            visual.setFilterLayer(true);
        }

        public void setSize(final int width, final int height) {
            runOnPreview(new Runnable() {
                @Override
                public void run() {
                    visual.setWidth(width);
                    visual.setHeight(height);
                }
            });
        }

        public void setRotation(final int rotation) {
            runOnPreview(new Runnable() {
                @Override
                public void run() {
                    visual.setRotation(rotation);
                }
            });
        }

        public static FilterVisualItem createFilter(int w, int h, RecorderPreviewUtil preview) {
            return new FilterVisualItem(new ImageObject(1006, w, h), preview);
        }

        /**
         * Has no effect unless setSkinBeautyEnabled(true) ran first; values are copied into the
         * existing config so its place in the list is kept.
         */
        public FilterVisualItem setSkinBeauty(VisualFilterConfig.SkinBeauty skinBeauty) {
            if (this.skinBeauty != null) {
                this.skinBeauty.copyValue(skinBeauty);
                setFilters(filters);
            }
            return this;
        }

        /**
         * Enabling twice does not add a second entry; disabling when nothing is enabled returns
         * without reapplying.
         */
        public FilterVisualItem setSkinBeautyEnabled(boolean enabled) {

            if (enabled) {
                if (skinBeauty == null) {
                    skinBeauty = new VisualFilterConfig.SkinBeauty();
                    filters.add(0, skinBeauty);
                }
            } else {
                if (skinBeauty == null) {
                    return this;
                }

                filters.remove(skinBeauty);
                skinBeauty = null;

            }
            setFilters(filters);
            return this;
        }

        /**
         * A non-null argument is copied, so later changes to the caller's object have no effect
         * here. The stored config is put back at the front if it is missing from the list. A null
         * argument removes the adjustment.
         */
        public FilterVisualItem setFaceAdjustment(VisualFilterConfig.FaceAdjustment faceAdjustment) {

            if (faceAdjustment != null) {
                if (this.faceAdjustment != null) {
                    this.faceAdjustment.copyValue(faceAdjustment);

                    if (filters.indexOf(this.faceAdjustment) == -1)
                        filters.add(0, this.faceAdjustment);
                } else {
                    this.faceAdjustment = faceAdjustment.copy();
                    filters.add(0, this.faceAdjustment);
                }
                setFilters(filters);
            } else {
                if (this.faceAdjustment != null) {
                    filters.remove(this.faceAdjustment);
                    this.faceAdjustment = null;
                    setFilters(filters);
                }
            }
            return this;
        }


        /**
         * Ignored until setFilterPath has created the file-based filter.
         */
        public void setDefaultValue(float value) {
            if (filterConfig != null) {
                filterConfig.setDefaultValue(value);
                setFilters(filters);
            }
        }


        /**
         * An existing file sets or replaces the path on the single file filter; a missing file
         * removes that filter. In both cases the list is reapplied.
         */
        public void setFilterPath(Context context, String filePath) {
            if (FileUtils.isExist(context, filePath)) {
                if (filterConfig != null)
                    filterConfig.setFilterFilePath(filePath);
                else {
                    filterConfig = new VisualFilterConfig(filePath);
                    filters.add(filterConfig);
                }
            } else {
                if (filterConfig != null) {
                    filters.remove(filterConfig);
                    filterConfig = null;
                }
            }
            setFilters(filters);
        }


        public FilterVisualItem setOptions(final boolean hasTextureCallBack,
                                           final boolean fillParent) {
            runOnPreview(new Runnable() {


                @Override
                public void run() {
                    visual.setOptions(hasTextureCallBack, fillParent);
                }
            });
            return this;
        }
    }

    /**
     * Builds a blend layer with the given fill, blend ratio and RGB color and wraps it like any
     * other item.
     */
    public static VisualItem createBlend(int fill, int blendRatio, int colorRGB, RecorderPreviewUtil preview) {
        BlendVisualM blendVisualM = new BlendVisualM(0, fill);
        blendVisualM.setBlendRatio(blendRatio);
        blendVisualM.setColor(colorRGB);
        return new VisualItem(blendVisualM, preview);
    }


}
