package com.dalrivio.lite.ae.model;

import com.alvaza.exception.InvalidArgumentException;
import com.alvaza.models.MediaObject;

/**
 * A video or picture an AE template lays under its fragments, as a file of the template.
 */
public class BackgroundMedia {
    private final String path;

    public BackgroundMedia(String path) {
        this.path = path;
    }

    /** The media to lay under the fragments; null when its file cannot be read. */
    public MediaObject toMediaObject() {
        try {
            return new MediaObject(path);
        } catch (InvalidArgumentException e) {
            return null;
        }
    }
}
