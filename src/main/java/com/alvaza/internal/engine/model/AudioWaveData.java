package com.alvaza.internal.engine.model;

import com.alvaza.models.AudioWavePointInfo;

/**
 * Wave points as the engine returns them: one byte a point, 0 to 255.
 */
public class AudioWaveData extends AudioWavePointInfo {
    public AudioWaveData(byte[] data) {
        points = new float[data.length];
        for (int i = 0; i < data.length; i++) {
            points[i] = (data[i] & 0xFF) / 255f;
        }
    }
}
