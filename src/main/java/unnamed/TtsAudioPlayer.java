/*
 * Queues PCM chunks from write and, once play is called, feeds them to a streaming AudioTrack from
 * a background thread. The thread ends when playing is cleared, or when setFinished(true) has been
 * called and the queue is empty; either way it calls stop, which releases the track and reports
 * onStop only if playback was on. play, pause and stop synchronize on the player, and playing and
 * finished are volatile because the drain thread reads them.
 */
package unnamed;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * Plays synthesized speech as it arrives: 16 kHz mono 16-bit PCM chunks, written to an audio track
 * on its own thread until the synthesis is finished and every chunk is played.
 */
public class TtsAudioPlayer {
    private static final int SAMPLE_RATE = 16000;
    private final TtsPlayListener listener;
    private final LinkedBlockingQueue<byte[]> chunks = new LinkedBlockingQueue<>();
    private volatile boolean finished;
    public volatile boolean playing;
    private AudioTrack track;
    private Thread thread;

    public TtsAudioPlayer(TtsPlayListener listener) {
        this.listener = listener;
    }

    public void write(byte[] data) {
        // The chunk is copied so the caller may reuse its buffer.
        chunks.offer(data.clone());
    }

    /** No more chunks will come. */
    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    public synchronized void play() {
        if (track == null) {
            int size = AudioTrack.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
            track = new AudioTrack(AudioManager.STREAM_MUSIC, SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, Math.max(size, 3200), AudioTrack.MODE_STREAM);
        }
        track.play();
        playing = true;
        listener.onPlay();
        if (thread == null) {
            thread = new Thread(this::drain, "tts-player");
            thread.start();
        }
    }

    private void drain() {
        AudioTrack current = track;
        try {
            while (playing && !(finished && chunks.isEmpty())) {
                // The 100 ms wait lets the loop notice stop or the end of input even when no chunk
                // arrives.
                byte[] data = chunks.poll(100, java.util.concurrent.TimeUnit.MILLISECONDS);
                if (data != null) {
                    current.write(data, 0, data.length);
                }
            }
        } catch (InterruptedException ignored) {
        }
        stop();
    }

    public synchronized void pause() {
        if (track != null) {
            track.pause();
        }
    }

    public synchronized void stop() {
        boolean wasPlaying = playing;
        playing = false;
        finished = false;
        chunks.clear();
        thread = null;
        if (track != null) {
            track.stop();
            track.release();
            track = null;
        }
        if (wasPlaying) {
            listener.onStop();
        }
    }
}
