package com.alvaza.models.internal;

import com.alvaza.internal.editor.modal.VideoObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The videos whose sound is mixed on its own, as the audio mixer registered them.
 */
public class MixCallback {
    private final List<VideoObject> mixed = new ArrayList<>();

    public void add(VideoObject video) {
        if (!mixed.contains(video)) {
            mixed.add(video);
        }
    }

    public void clear() {
        mixed.clear();
    }
}
