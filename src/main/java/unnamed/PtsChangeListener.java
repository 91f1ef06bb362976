package unnamed;

/**
 * Hears the presentation time, in seconds, of each frame a decoder thread shows.
 */
public interface PtsChangeListener {
    void onFramePtsChanged(double ptsSeconds);
}
