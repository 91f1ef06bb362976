package unnamed;

import android.widget.FrameLayout;

import com.alvaza.VirtualVideo;
import com.alvaza.VirtualVideoView;

/**
 * The editing screen as its panels see it: the edit being built, playback, and leaving a panel
 * (confirmed or cancelled).
 */
public interface EditorHost2 {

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

    void addPlaybackListener(PlaybackListener listener);

    void removePlaybackListener(PlaybackListener listener);

    /** Hears the preview's playback. */
    interface PlaybackListener {
        void onPrepared();

        void onCompletion();

        /** The position and the edit's length, ms. */
        void onPositionChanged(int time, int duration);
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
}
