package unnamed;

/**
 * Follows the synthesized speech's playback.
 */
public interface TtsPlayListener {
    void onPlay();

    void onStop();
}
