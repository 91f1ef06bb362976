package com.alvaza.models;

import com.alvaza.exception.InvalidArgumentException;

import java.util.ArrayList;
import java.util.List;

/**
 * One step of the timeline: its media play side by side, the scene lasts as long as the longest.
 */
public class Scene {
    private final List<MediaObject> mediaList = new ArrayList<>();
    private Object tag;

    public MediaObject addMedia(String mediaPath) throws InvalidArgumentException {
        MediaObject media = new MediaObject(mediaPath);
        mediaList.add(media);
        return media;
    }

    public Scene addMedia(MediaObject media) {
        if (media != null) {
            mediaList.add(media);
        }
        return this;
    }

    public List<MediaObject> getAllMedia() {
        return mediaList;
    }

    /** Seconds: the latest end among its media, each at its timeline start plus its length. */
    public float getDuration() {
        float duration = 0;
        for (MediaObject media : mediaList) {
            duration = Math.max(duration, media.getTimelineFrom() + media.getDuration());
        }
        return duration;
    }

    public Scene copy() {
        Scene scene = new Scene();
        for (MediaObject media : mediaList) {
            scene.mediaList.add(media.copy());
        }
        scene.tag = tag;
        return scene;
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }
}
