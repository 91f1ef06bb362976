package com.alvaza.internal.editor.modal;

import android.graphics.PointF;

import java.util.List;

/**
 * A video clip of the editor: its file, size, whether it has sound, its playing speed and how its
 * sound is mixed.
 */
public class VideoObject extends ImageObject {
    private float speed = 1f;
    private boolean hasAudio;
    private int mixFactor = 100;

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
        mixFactor = other.mixFactor;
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

    /** With holdPitch the sound keeps its pitch at the new speed. */
    public void setSpeed(float speed, boolean holdPitch) {
        setSpeed(speed);
        native_setData(23, holdPitch ? 1 : 0);
    }

    /** Points (time fraction, speed) of a varying speed; null for the constant speed. */
    public void setSpeedCurve(List<PointF> points) {
        if (points == null) {
            native_setData(24, (byte[]) null);
            return;
        }
        com.alvaza.internal.editor.utils.DataWriter writer = com.alvaza.internal.editor.utils.DataWriter.obtain();
        writer.writeCount(points.size());
        for (PointF point : points) {
            writer.write(point.x).write(point.y);
        }
        native_setData(24, writer.toBytes());
        writer.recycle();
    }

    public void setForceSwDecoder(boolean forceSwDecoder) {
        native_setData(25, forceSwDecoder ? 1 : 0);
    }

    /** Volume of its sound, 0..100. */
    public int getMixFactor() {
        return mixFactor;
    }

    public void setMixFactor(int mixFactor) {
        this.mixFactor = mixFactor;
        native_setData(26, mixFactor);
    }

    public void setAudioMute(boolean mute) {
        native_setData(27, mute ? 1 : 0);
    }

    /** 0: mixed with the scene's volume; 2: mixed with its own. */
    public void setMixMode(int mode) {
        native_setData(28, mode);
    }

    /** Time (ms) of the source frame the engine shows now. */
    public long getSourceTime() {
        return native_getLong(29);
    }

    public boolean hasAudio() {
        return hasAudio;
    }

    @Override
    public VideoObject copy() {
        return new VideoObject(this);
    }
}
