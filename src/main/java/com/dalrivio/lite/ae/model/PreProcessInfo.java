package com.dalrivio.lite.ae.model;

/** A step a template asks for before it applies to the recording: whether it segments the person. */
public class PreProcessInfo {
    private final boolean segment;

    public PreProcessInfo(boolean segment) {
        this.segment = segment;
    }

    public boolean isSegment() {
        return segment;
    }
}
