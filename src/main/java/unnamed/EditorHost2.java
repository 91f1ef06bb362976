package unnamed;

import android.widget.FrameLayout;

import com.alvaza.VirtualVideo;
import com.alvaza.VirtualVideoView;

/**
 * The editing screen as its panels see it: the edit being built, playback, and leaving a panel
 * (confirmed or cancelled).
 */
public interface EditorHost2 extends Player {

    VirtualVideo getEditorVideo();

    void start();

    void pause();

    boolean isPlaying();

    /** Moves the preview to a position, ms. */
    void seekTo(int position);

    /** The frame over the preview that panels lay their boxes in. */
    FrameLayout getPreviewContainer();

    /** The preview has its edit ready: it shows the current position. */
    void handlePrepared();

    default void addPlaybackListener(PlaybackListener listener) {
        registerPlaybackListener(listener);
    }

    default void removePlaybackListener(PlaybackListener listener) {
        unregisterPlaybackListener(listener);
    }

    default void addPlayerListener(PlaybackListener listener) {
        registerPlaybackListener(listener);
    }

    default void removePlayerListener(PlaybackListener listener) {
        unregisterPlaybackListener(listener);
    }

    default void addPlayerCallback(PlaybackListener listener) {
        registerPlaybackListener(listener);
    }

    default void removePlayerCallback(PlaybackListener listener) {
        unregisterPlaybackListener(listener);
    }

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
    VirtualVideoView getTimeline();

    /** The preview's player. */
    default VirtualVideoView getPlayer() {
        return getTimeline();
    }

    /** The edit being built, as the panels that change it name it. */
    default VirtualVideo getVideo() {
        return getEditorVideo();
    }

    default VirtualVideo getEditor() {
        return getEditorVideo();
    }

    default VirtualVideo getVirtualVideo() {
        return getEditorVideo();
    }

    /** The edit's sounds (music, recordings, sound effects) changed: the preview takes them again. */
    void refreshAudio(boolean rebuild);

    void registerPlaybackListener(PlaybackListener listener);

    void unregisterPlaybackListener(PlaybackListener listener);

    default void registerCallback(PlaybackListener listener) {
        registerPlaybackListener(listener);
    }

    default void unregisterCallback(PlaybackListener listener) {
        unregisterPlaybackListener(listener);
    }

    default void registerPlaybackCallback(PlaybackListener listener) {
        registerPlaybackListener(listener);
    }

    default void unregisterPlaybackCallback(PlaybackListener listener) {
        unregisterPlaybackListener(listener);
    }

    default void setPlaybackCallback(PlaybackListener listener) {
        registerPlaybackListener(listener);
    }

    default void removePlaybackCallback(PlaybackListener listener) {
        unregisterPlaybackListener(listener);
    }

    /**
     * Hears the preview's playback: prepared, progress (ms of the edit and its length), paused,
     * played to the end. The panels name these events differently; each name hands on to the
     * next, so a listener overrides the ones it uses.
     */
    interface PlaybackListener {
        default void onPrepared() {
            onPlayerReady();
        }

        default void onPlayerReady() {
        }

        default void onProgress(int position, int duration) {
            onPlayProgress(position, duration);
        }

        default void onPlayProgress(int position, int duration) {
            onPositionChanged(position, duration);
        }

        default void onPositionChanged(int position, int duration) {
            onTimeChanged(position, duration);
        }

        default void onTimeChanged(int position, int duration) {
            onPlayerProgress(position, duration);
        }

        default void onPlayerProgress(int position, int duration) {
        }

        default void onPlayStop() {
            onPause();
        }

        default void onPause() {
        }

        default void onCompletion() {
            onCompleted();
        }

        default void onCompleted() {
            onPlayComplete();
        }

        default void onPlayComplete() {
            onPlayEnd();
        }

        default void onPlayEnd() {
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
