package unnamed;

/**
 * One clip's span in a sorted media list: its duration and where it sits (seconds), read by the
 * list by the clip's index.
 */
public class SortMediaInfo {
    public float duration;
    public float position;
    public float start;

    public SortMediaInfo(float duration, float position, float start) {
        this.duration = duration;
        this.position = position;
        this.start = start;
    }

    public float getDuration() {
        return duration;
    }

    public float getPosition() {
        return position;
    }

    public float getStart() {
        return start;
    }
}
