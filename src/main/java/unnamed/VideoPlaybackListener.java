package unnamed;

/**
 * A listener the live decoder threads are handed for the frames they show; the preview hands none.
 */
public interface VideoPlaybackListener {
}
