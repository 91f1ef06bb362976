package com.alvaza;

import android.content.Context;

import com.alvaza.exception.InvalidArgumentException;
import com.alvaza.listener.ExportListener;
import com.alvaza.models.AudioConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * A sound being put together from music tracks and exported as an audio file. The engine
 * encodes it, so it needs the initialised engine.
 */
public class VirtualAudio {
    private final List<Music> musics = new ArrayList<>();
    private volatile boolean canceled;

    public VirtualAudio(Context context) {
    }

    /**
     * @param replace drop the tracks added before
     * @throws InvalidArgumentException for a null track
     */
    public void addMusic(Music music, boolean replace) throws InvalidArgumentException {
        if (music == null) {
            throw new InvalidArgumentException("music is null");
        }
        if (replace) {
            musics.clear();
        }
        musics.add(music);
    }

    /**
     * Exports the tracks to outPath. The listener hears the start, then the end: without an
     * initialised engine RESULT_NOT_INITIALIZED, without a track RESULT_INVALID_ARGUMENT.
     */
    public void export(Context context, String outPath, AudioConfig config, ExportListener listener) {
        canceled = false;
        listener.onExportStart();
        if (!AlvaZa.isInitialized()) {
            listener.onExportEnd(VirtualVideo.RESULT_NOT_INITIALIZED, 0, outPath);
        } else if (musics.isEmpty()) {
            listener.onExportEnd(VirtualVideo.RESULT_INVALID_ARGUMENT, 0, outPath);
        }
    }

    public void cancelExport() {
        canceled = true;
    }
}
