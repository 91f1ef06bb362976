package com.alvaza.internal.editor.modal;

/**
 * Audio output settings for the engine: sample rate, buffer size and whether there is audio.
 */
public class EngineAudioConfig {
    private int sampleRate = 44100;
    private int framesPerBuffer = 1024;
    private int channels = 2;
    private boolean hasAudio;

    public void setSampleRate(int sampleRate) {
        this.sampleRate = sampleRate;
    }

    public void setChannels(int channels) {
        this.channels = channels;
    }

    public void setFramesPerBuffer(int framesPerBuffer) {
        this.framesPerBuffer = framesPerBuffer;
    }

    /** Ready for the engine to fill in: no audio until it reports some. */
    public void prepare() {
        hasAudio = false;
    }

    public boolean hasAudio() {
        return hasAudio;
    }

    /** The values in the order the engine reads them. */
    public int[] toArray() {
        return new int[]{sampleRate, framesPerBuffer, channels, hasAudio ? 1 : 0};
    }
}
