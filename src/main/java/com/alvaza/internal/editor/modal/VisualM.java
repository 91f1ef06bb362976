package com.alvaza.internal.editor.modal;

import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Parcel;
import android.os.Parcelable;

import com.alvaza.internal.core.state.DirtyFlags;
import com.alvaza.internal.editor.EnhanceVideoEditor;
import com.alvaza.internal.editor.utils.DataWriter;

/**
 * A model that is drawn: its display size and bounds, its place in a parent group, motion, key
 * frames and looping.
 */
public abstract class VisualM extends M implements AspectRatioMedia {

    /** How a value moves between two key frames. */
    public enum Interpolator {
        LINER, ACCELERATE, DECELERATE, ACCELERATE_DECELERATE
    }

    /** How the picture moves while shown. */
    public enum MotionType {
        STATIC, MOVE, ZOOM_IN, ZOOM_OUT
    }

    /**
     * Where the model is at a time: its bounds and rotation.
     */
    public static class KeyFrame implements Parcelable {
        private final int atTime;
        private final RectF rect;
        private final float rotate;
        private int alpha = 255;

        public KeyFrame(int atTime, RectF rect, float rotate) {
            this.atTime = atTime;
            this.rect = rect == null ? new RectF() : rect;
            this.rotate = rotate;
        }

        protected KeyFrame(Parcel in) {
            atTime = in.readInt();
            rect = in.readParcelable(RectF.class.getClassLoader(), RectF.class);
            rotate = in.readFloat();
            alpha = in.readInt();
        }

        /** Opacity at this frame, 0..255. */
        public void setAlpha(int alpha) {
            this.alpha = alpha;
        }

        public void write(DataWriter writer) {
            writer.write(atTime).write(rect.left).write(rect.top).write(rect.right).write(rect.bottom)
                    .write(rotate).write(alpha);
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(atTime);
            dest.writeParcelable(rect, flags);
            dest.writeFloat(rotate);
            dest.writeInt(alpha);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<KeyFrame> CREATOR = new Creator<KeyFrame>() {
            @Override
            public KeyFrame createFromParcel(Parcel in) {
                return new KeyFrame(in);
            }

            @Override
            public KeyFrame[] newArray(int size) {
                return new KeyFrame[size];
            }
        };
    }

    /** Changes not yet read by the engine, with the child they concern. */
    protected DirtyFlags tracker = new DirtyFlags();
    /** Placed on its group's timeline already. */
    public boolean laidOut;
    /** The media file was missing and a fallback was loaded. */
    protected boolean mediaMissing;

    private VisualM parent;
    private MotionType motionType = MotionType.STATIC;
    private int rotation;
    private int inTransitionId;
    private int outTransitionId;
    private int fitMode;
    private int index;
    private boolean looping;
    private VisualM reverseMedia;
    private final Rect bounds = new Rect();
    private String grayApngPath;
    private final java.util.List<Integer> filterIds = new java.util.ArrayList<>();
    private final Rect clipRect = new Rect();

    public VisualM() {
        super();
    }

    public VisualM(VisualM other) {
        super(other);
        motionType = other.motionType;
        fitMode = other.fitMode;
        looping = other.looping;
    }

    public VisualM getParent() {
        return parent;
    }

    public void setParent(VisualM parent) {
        this.parent = parent;
    }

    public MotionType getMotionType() {
        return motionType;
    }

    public void setMotionType(MotionType motionType) {
        this.motionType = motionType;
        tracker.mark(2L);
    }

    public int getDisplayWidth() {
        return getWidth();
    }

    public int getDisplayHeight() {
        return getHeight();
    }

    /** Width over height of the display size, 0 when unknown. */
    public float getAspectRatio() {
        return getWidth() > 0 && getHeight() > 0 ? (float) getWidth() / getHeight() : 0f;
    }

    /** Rotation in degrees. */
    public void setRotation(int degrees) {
        rotation = degrees;
        native_setData(21, degrees);
    }

    public int getRotation() {
        return rotation;
    }

    /** The transition into this model: its id is the model's media id. */
    public void setInTransition(T transition) {
        inTransitionId = transition == null ? 0 : transition.getId();
    }

    /** The transition out of this model: its id is the model's pair id. */
    public void setOutTransition(T transition) {
        outTransitionId = transition == null ? 0 : transition.getId();
    }

    public int getMediaId() {
        return inTransitionId;
    }

    public int getPairId() {
        return outTransitionId;
    }

    /** Asks for the reversed copy that backward transitions play; the engine makes it. */
    public void prepareReverse() {
        markDirty(8);
    }

    @Override
    public float getDisAspectRatio(float preferredAspectRatio) {
        float aspectRatio = getAspectRatio();
        return aspectRatio > 0 ? aspectRatio : preferredAspectRatio;
    }

    public int getFitMode() {
        return fitMode;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setBounds(Rect bounds) {
        this.bounds.set(bounds);
        setRects(bounds, null);
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
    }

    public VisualM getReverseMedia() {
        return reverseMedia;
    }

    /** Sets an engine parameter of the model. */
    public void setParam(int key, int value) {
        native_setData(key, value);
    }

    /** Whether it is drawn and whether it is flipped, read by the engine as one value. */
    public void configure(boolean visible, boolean flipped) {
        native_setData(18, (visible ? 1 : 0) | (flipped ? 2 : 0));
    }

    /** Path of the gray APNG used as its mask, null for none. */
    public String getGrayApngPath() {
        return grayApngPath;
    }

    public void setGrayApngPath(String grayApngPath) {
        this.grayApngPath = grayApngPath;
    }

    /** Makes the child with this id the current one; its own overrides select among children. */
    public boolean selectChild(int childId, boolean notify) {
        return false;
    }

    public void markDirty(int bits) {
        tracker.mark(bits);
    }

    /** Told of the output size before it is prepared. */
    public void setSize(int width, int height, EnhanceVideoEditor editor) {
        updateSize(width, height, editor);
    }

    public void updateSize(int width, int height, EnhanceVideoEditor editor) {
    }

    /** Called when its bounds were set. */
    public void onRectsSet(Rect borders, Rect outBounds) {
    }

    public void onRectsSet(RectF borders, RectF outBounds) {
    }

    @Override
    public void setRects(Rect before, Rect after) {
        super.setRects(before, after);
        onRectsSet(before, after);
    }

    @Override
    public void setRects(RectF before, RectF after) {
        super.setRects(before, after);
        onRectsSet(before, after);
    }

    /** Draws the model at a frame time; the native renderer draws it, so the model itself is what is drawn. */
    public VisualM draw(int frameTime, RenderState state) {
        return this;
    }

    public VisualM draw(int frameTime, RenderState state, boolean highQuality) {
        return draw(frameTime, state);
    }

    /** Renders the model into a target quad; the native renderer does the drawing. */
    public void render(RenderTarget renderTarget, int frameTime, int renderFlags) {
    }

    /** The model that stands for this one when drawn (a group's child resolves to itself). */
    public VisualM resolveFrom(boolean predicate) {
        return this;
    }

    /** Whether the engine calls the extra-draw hook when it draws this model. */
    public void setListening(boolean listening) {
        native_setData(34, listening ? 1 : 0);
    }

    /**
     * Sets a filter (its id and built parameters) among the filters to apply; first starts a new
     * list.
     */
    public void setFilter(int id, Object[] params, boolean first) {
        if (first) {
            filterIds.clear();
        }
        filterIds.add(id);
    }

    /** Adds a filter after those set. */
    public void addFilter(int id, Object[] params) {
        setFilter(id, params, false);
    }

    /** Hands the filters set, in order, to the engine. */
    public void applyFilters() {
        DataWriter writer = DataWriter.obtain();
        writer.writeCount(filterIds.size());
        for (int id : filterIds) {
            writer.write(id);
        }
        native_setData(33, writer.toBytes());
        writer.recycle();
    }

    /** Drops the filters from the index on and applies the rest. */
    public void clearFilters(int fromIndex) {
        while (filterIds.size() > Math.max(0, fromIndex)) {
            filterIds.remove(filterIds.size() - 1);
        }
        applyFilters();
    }

    /** The part of the frame it is drawn into (empty: not set). */
    public Rect getClipRect() {
        return new Rect(clipRect);
    }

    /** Sets the part of the frame it is drawn into, and where it moves to (null: stays). */
    public void setClipRect(Rect clipRect, Rect toRect) {
        this.clipRect.set(clipRect == null ? new Rect() : clipRect);
        setRects(clipRect, toRect);
    }

    /** Its native object holds its media, so it can be drawn. */
    public boolean isReady() {
        return getPath() != null || getDuration() > 0;
    }

    /** Its drawing layer (higher over lower). */
    public int getLayerIndex() {
        return getLayer();
    }

    public void setLevel(int level) {
        setLayer(level);
    }

    /** Its position among the items of a level. */
    public void setPosition(int position, int level) {
        setIndex(position);
        setLayer(level);
    }

    public void setEnabled(boolean enabled) {
        setFlagEnabled(enabled);
    }

    /** The camera layer's options: whether textures are handed out and whether it fills its parent. */
    public void setOptions(boolean hasTextureCallBack, boolean fillParent) {
        native_setData(36, (hasTextureCallBack ? 1 : 0) | (fillParent ? 2 : 0));
    }

    /** Marks it as the camera's filter layer. */
    public void setFilterLayer(boolean filterLayer) {
        native_setData(37, filterLayer ? 1 : 0);
    }

    /** Leaves its parent, keeping its native object. */
    public M detach() {
        return detach(false);
    }

    /** Called when the engine has read its changes. */
    public void onUpdate() {
        tracker.clear();
    }

    /** Loads a media file as layer data of the native object. */
    protected boolean loadInternal(int layer, long renderRuntime, String path) {
        setSource(path);
        return true;
    }

    /** Sets the length and the picture data. */
    protected void setDurationAndData(int duration, byte[] data) {
        setDuration(duration);
        native_setData(13, data);
    }

    /** Leaves its parent; with removeNative its native object is released too. */
    public M detach(boolean removeNative) {
        parent = null;
        if (removeNative) {
            release();
        }
        return this;
    }
}
