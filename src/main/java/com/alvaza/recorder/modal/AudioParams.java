/*
 * Holds recording audio settings as seven ints in one array. The accessors leave slot 0 alone and
 * use slots 1 to 6 for sample rate, channels, quality, mode, bitrate and buffer size. The whole
 * array can be exported with toArray or used to seed a new instance, and setDefaults fills in a
 * standard set through the setters.
 */
package com.alvaza.recorder.modal;

import java.io.Serializable;

public class AudioParams implements Serializable {
    /**
     * Slot layout: 1 sample rate, 2 channels, 3 quality, 4 mode, 5 bitrate, 6 buffer size; slot 0
     * has no accessor.
     */
    private int[] values = new int[7];

    public AudioParams() {

    }

    public int getBufferSize() {
        return values[6];
    }

    public int getMode() {
        return values[4];
    }

    public void setDefaults() {
        setSampleRate(44100);
        setBitrate(65536);
        setQuality(100);
        setChannels(1);
        setBufferSize(16);
        setMode(0);
    }

    public int getChannels() {
        return values[2];
    }

    public int getBitrate() {
        return values[5];
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof AudioParams) {
            AudioParams params = (AudioParams) o;
            // Compares only the six named settings, so two instances that differ in slot 0 still
            // count as equal.
            return getSampleRate() == params.getSampleRate() &&
                    getChannels() == params.getChannels() &&
                    getBufferSize() == params.getBufferSize() &&
                    getBitrate() == params.getBitrate() &&
                    getMode() == params.getMode() &&
                    getQuality() == params.getQuality();

        }
        return false;
    }

    public int getQuality() {
        return values[3];
    }

    public int getSampleRate() {
        return values[1];
    }

    /**
     * Returns the backing array itself, so writes to it change this object, slot 0 included.
     */
    public int[] toArray() {
        return values;
    }

    @Override
    public String toString() {
        return String.format("bitrate:%d,sample rate:%d,channels:%d", getBitrate(), getSampleRate(), getChannels());
    }

    /**
     * Copies audioParams.length entries starting at index 0, so the input must have at most seven
     * entries; a shorter input leaves the remaining slots at zero.
     */
    public AudioParams(int[] audioParams) {
        System.arraycopy(audioParams, 0, this.values, 0, audioParams.length);
    }

    public void setQuality(int quality) {
        this.values[3] = quality;
    }

    public void setBufferSize(int bufferSize) {
        this.values[6] = bufferSize;
    }

    public void setChannels(int channels) {
        this.values[2] = channels;
    }

    public void setMode(int mode) {
        this.values[4] = mode;
    }

    /**
     * Clamps to a floor of 8 * 1024 = 8192, so 4000 is stored as 8192 while 65536 is kept as
     * given.
     */
    public void setBitrate(int bitrate) {
        this.values[5] = Math.max(8 * 1024, bitrate);
    }

    public void setSampleRate(int sampleRate) {
        this.values[1] = sampleRate;
    }
}
