package com.alvaza.models;

import com.alvaza.internal.editor.modal.EngineAudioConfig;

/**
 * Audio encoding of an export: channels, sample rate and bit rate.
 */
public class AudioConfig {
    private int channels = 2;
    private int sampleRate = 44100;
    private int bitRate = 128000;

    public AudioConfig setAudioEncodingParameters(int channels, int sampleRate, int bitRate) {
        this.channels = channels;
        this.sampleRate = sampleRate;
        this.bitRate = bitRate;
        return this;
    }

    public int getChannels() {
        return channels;
    }

    public int getSampleRate() {
        return sampleRate;
    }

    public int getBitRate() {
        return bitRate;
    }

    /** The engine's audio settings for this encoding. */
    public EngineAudioConfig getAudioConfiguration() {
        EngineAudioConfig config = new EngineAudioConfig();
        config.setSampleRate(sampleRate);
        config.setChannels(channels);
        return config;
    }
}
