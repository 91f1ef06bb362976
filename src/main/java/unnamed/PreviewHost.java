package unnamed;

import android.widget.FrameLayout;

import com.alvaza.VirtualVideo;
import com.alvaza.VirtualVideoView;

/**
 * The editing screen as its panels see it: the edit being built, playback, and leaving a panel
 * (confirmed or cancelled).
 */
public interface PreviewHost extends Player {

    VirtualVideo getEditor();

    void start();

    void pause();

    boolean isPlaying();

    /** Moves the preview to a position, ms. */
    void seekTo(int position);

    /** The frame over the preview that panels lay their boxes in. */
    FrameLayout getPreviewContainer();

    /** The preview has its edit ready: it shows the current position. */
    void handlePrepared();

    /** The open panel's change is confirmed; the panel closes. */
    void onSure();

    /** The open panel closes without (further) change. */
    void onBack();

    /** The output's aspect ratio, width over height; 0 keeps the media's own ratio. */
    void setProportion(float proportion);

    /** The edit's length, ms. */
    int getDuration();

    /** The preview's position, ms. */
    int getCurrentPosition();

    /** The preview, refreshed when what is laid over the edit changes. */
    VirtualVideoView getPlayer();

    /** The edit's sounds (music, recordings, sound effects) changed: the preview takes them again. */
    void refreshAudio(boolean rebuild);

    void registerPlaybackListener(PlaybackListener listener);

    void unregisterPlaybackListener(PlaybackListener listener);

    /**
     * Hears the preview's playback: prepared, progress (ms of the edit and its length), stopped,
     * played to the end; a listener overrides the ones it uses.
     */
    interface PlaybackListener {
        default void onPrepared() {
        }

        default void onProgress(int position, int duration) {
        }

        /** Progress, as the music album's screen tells it. */
        default void onTimeChanged(int position, int duration) {
            onProgress(position, duration);
        }

        default void onPlayStop() {
        }

        default void onCompletion() {
        }

        /** The end, as the music album's screen tells it. */
        default void onCompleted() {
            onCompletion();
        }
    }

    interface PlaybackCallback extends PlaybackListener {
    }

    interface Callback extends PlaybackListener {
    }

    interface PlayerCallback extends Callback {
    }

    interface PlayerListener extends PlaybackListener {
    }
}
