package unnamed;

/**
 * Hears the playhead of an editing screen, in milliseconds.
 */
public interface PositionListener {
    void onPositionChanged(int positionMs);
}
