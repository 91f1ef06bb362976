package com.alvaza.internal.editor;

import com.alvaza.internal.editor.modal.M;
import com.alvaza.internal.editor.modal.MediaObject2;

/**
 * What the editor and its playback view share: media, extra drawing and play flags.
 */
public interface EditorApi {

    void setExtraDrawListener(EnhanceVideoEditor.ExtraDrawListener extraDrawListener);

    /** Extra drawing is a play flag of the engine. */
    default void setExtraDrawEnabled(boolean enabled) {
        setPlayFlagEnabled(enabled);
    }

    default void setPlayFlagEnabled(boolean enabled) {
    }

    default boolean addDataSource(M media) {
        return addMedia(media);
    }

    default boolean addMedia(MediaObject2 media) {
        return false;
    }

    default void setAudioMuted(boolean muted) {
    }
}
