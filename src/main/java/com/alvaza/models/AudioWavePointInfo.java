package com.alvaza.models;

/**
 * Wave points of an audio range: one loudness value a point.
 */
public class AudioWavePointInfo {
    protected float[] points = new float[0];

    public float[] getPoints() {
        return points;
    }
}
