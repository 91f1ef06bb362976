package unnamed;

/**
 * The preview's playback as the panels drive it: play, pause, whether it plays, seek (ms). The
 * editing screen's host interface (PreviewHost) is one.
 */
public interface Player {

    void start();

    void pause();

    boolean isPlaying();

    /** Moves the preview to a position, ms. */
    void seekTo(int position);
}
