package unnamed;

import java.io.Serializable;

/**
 * A span of a caption style's frame animation (ms): the frames between begin and end repeat.
 */
public class TimeRange implements Serializable {
    private final int begin;
    private final int end;

    public TimeRange(int begin, int end) {
        this.begin = begin;
        this.end = end;
    }

    public int getBegin() {
        return begin;
    }

    public int getEnd() {
        return end;
    }
}
