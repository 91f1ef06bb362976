package unnamed;

/**
 * Hears the touches on an editing timeline's ranges: a touch starts, a range is moved or resized
 * (its id and new start and end, ms), the touch ends. The panels name these events differently;
 * each name hands on to the next, so a listener overrides the ones it uses.
 */
public interface ThumbListener {

    default void onTouchDown() {
        onTouchStart();
    }

    default void onTouchStart() {
        onStartTouch();
    }

    default void onStartTouch() {
        onThumbStart();
    }

    default void onThumbStart() {
        onThumbTouch();
    }

    default void onThumbTouch() {
    }

    default void onRangeChanged(int id, int start, int end) {
        onMove(id, start, end);
    }

    default void onMove(int id, int start, int end) {
        onThumbMove(id, start, end);
    }

    default void onThumbMove(int id, int start, int end) {
        onItemMove(id, start, end);
    }

    default void onItemMove(int id, int start, int end) {
    }

    /** A touch lands on a range (its id, start and end, ms). */
    default void onThumbDown(int id, int start, int end) {
    }

    default void onTouchUp() {
        onTouchEnd();
    }

    default void onTouchEnd() {
        onStopTouch();
    }

    /** The touch ends: the range's change is taken (onThumbEnd), then the touch is let go. */
    default void onStopTouch() {
        onThumbEnd();
        onThumbRelease();
    }

    default void onThumbEnd() {
    }

    default void onThumbRelease() {
    }
}
