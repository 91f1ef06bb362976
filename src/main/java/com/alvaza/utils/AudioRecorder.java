/*
 * Records the microphone into the given file between start and stop. Each start builds a new
 * MediaRecorder, and stop releases it and clears the field.
 */
package com.alvaza.utils;

import android.media.MediaRecorder;

import java.io.File;
import java.io.IOException;

/**
 * Records the microphone into a file (AAC) between start and stop.
 */
public class AudioRecorder {
    private final File file;
    private MediaRecorder recorder;

    public AudioRecorder(File file) {
        this.file = file;
    }

    /**
     * The steps run in the order MediaRecorder requires: source, output format, encoder, file,
     * prepare, then start.
     */
    public void start() throws IOException {
        recorder = new MediaRecorder();
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        recorder.setOutputFile(file.getAbsolutePath());
        recorder.prepare();
        recorder.start();
    }

    public void stop() {
        // Does nothing if start was never called. The finally still releases and clears the
        // recorder when stop throws, for example when stop is called right after start.
        if (recorder != null) {
            try {
                recorder.stop();
            } finally {
                recorder.release();
                recorder = null;
            }
        }
    }
}
