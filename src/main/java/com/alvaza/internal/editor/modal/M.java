package com.alvaza.internal.editor.modal;

/**
 * A media model of the editor (picture, video, audio, group, transition ...): a native media
 * object known to the editor by its id.
 */
public abstract class M extends MediaObject2 {
    private int width;
    private int height;

    public M() {
        super();
    }

    public M(M other) {
        super(other);
        width = other.width;
        height = other.height;
    }

    /** Id of the model in the editor: its identity. */
    public int getId() {
        return getIdentity();
    }

    public void setId(int id) {
        setIdentity(id);
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public void setWidth(int width) {
        this.width = width;
        native_setData(11, width);
    }

    public void setHeight(int height) {
        this.height = height;
        native_setData(12, height);
    }

    /** Sets the length in milliseconds. */
    public void setLength(int length) {
        setDuration(length);
    }

    /** Trims the media to [start, end] milliseconds of its source. */
    public boolean setTimeRange(int start, int end) {
        return setClipRange(start, end);
    }

    /** Loads its data into the native object before playback. */
    public void prepare() {
    }
}
