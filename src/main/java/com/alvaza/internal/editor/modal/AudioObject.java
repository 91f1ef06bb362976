package com.alvaza.internal.editor.modal;

/**
 * An audio track of the editor: a sound file, its source range, timeline range and volume.
 */
public class AudioObject extends M {
    private int volume = 100;

    public AudioObject(String path, int length) {
        super();
        setSource(path);
        setDuration(length);
    }

    public AudioObject(AudioObject other) {
        super(other);
        volume = other.volume;
    }

    @Override
    public int getType() {
        return 2;
    }

    public int getVolume() {
        return volume;
    }

    /** Volume in percent. */
    public void setVolume(int volume) {
        this.volume = volume;
        native_setData(19, volume);
    }

    @Override
    public AudioObject copy() {
        return new AudioObject(this);
    }
}
