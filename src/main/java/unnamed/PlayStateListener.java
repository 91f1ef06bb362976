package unnamed;

/**
 * A finger on an editing timeline: down, moving and up.
 */
public interface PlayStateListener {
    void onActionDown();

    void onActionMove();

    void onActionUp();
}
