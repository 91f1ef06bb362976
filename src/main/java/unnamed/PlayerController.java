package unnamed;

/**
 * A screen that plays the edited video, asked for its playhead by the timeline views.
 */
public interface PlayerController {
    int getCurrentPositionMs();

    boolean isPlaying();
}
