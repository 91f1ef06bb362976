package com.alvaza.models;

import java.util.ArrayList;
import java.util.List;

/**
 * One fragment of an AE template: its length and the layers media and text go into.
 */
public class AEFragmentInfo {

    /**
     * A layer of the fragment that takes a media or a text.
     */
    public static class LayerInfo {
        private final String name;

        public LayerInfo(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }

    private float duration;
    private final List<LayerInfo> layers = new ArrayList<>();

    public float getDuration() {
        return duration;
    }

    public void setDuration(float duration) {
        this.duration = duration;
    }

    public List<LayerInfo> getLayers() {
        return layers;
    }
}
