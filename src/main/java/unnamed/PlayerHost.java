package unnamed;

import com.alvaza.VirtualVideo;
import com.alvaza.VirtualVideoView;

/**
 * A screen's preview player as its panels drive it: play, pause, seek (ms), its position and
 * length, the edit it plays and a copy for thumbnails, and listeners of its playback.
 */
public interface PlayerHost {
    void start();

    void pause();

    boolean isPlaying();

    void seekTo(int timeMs);

    int getCurrentPosition();

    int getCurrentTimeMs();

    int getDuration();

    VirtualVideoView getVideoView();

    VirtualVideo getVirtualVideo();

    VirtualVideo getTempVideo();

    void registerCallback(PreviewHost.Callback callback);

    void unregisterCallback(PreviewHost.Callback callback);
}
