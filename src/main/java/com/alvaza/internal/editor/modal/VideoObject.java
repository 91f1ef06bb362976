package com.alvaza.internal.editor.modal;

/**
 * A video clip of the editor: its file, size, whether it has sound, and its playing speed.
 */
public class VideoObject extends VisualM {
    private float speed = 1f;
    private boolean hasAudio;

    public VideoObject(String path, int length, int width, int height, boolean hasAudio) {
        super();
        setSource(path);
        setDuration(length);
        setWidth(width);
        setHeight(height);
        this.hasAudio = hasAudio;
    }

    public VideoObject(VideoObject other) {
        super(other);
        speed = other.speed;
        hasAudio = other.hasAudio;
    }

    @Override
    public int getType() {
        return 1;
    }

    public float getSpeed() {
        return speed;
    }

    public void setSpeed(float speed) {
        if (speed > 0) {
            this.speed = speed;
            native_setData(20, (long) (speed * 1000));
        }
    }

    public boolean hasAudio() {
        return hasAudio;
    }

    @Override
    public VideoObject copy() {
        return new VideoObject(this);
    }
}
