package com.alvaza.utils.timeline;

import com.alvaza.internal.editor.modal.VideoObject;
import com.alvaza.models.MediaObject;
import com.alvaza.models.internal.MixCallback;

/**
 * Mixes a video's sound as its media says (volume, fades) and registers it with the mixing state.
 */
public class AudioMixer {
    public static void apply(VideoObject video, MediaObject media, MixCallback callback) {
        video.setMixFactor(media.getMixFactor());
        if (callback != null) {
            callback.add(video);
        }
    }
}
