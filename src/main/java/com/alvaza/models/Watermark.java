package com.alvaza.models;

/**
 * A picture drawn over the recording, by its file.
 */
public class Watermark {
    private final String path;

    public Watermark(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
