package unnamed;

/**
 * One timeline thumbnail to take: the snapshot job, its time on the output (outTime) and in its
 * media (time), and where it sits against the playhead (position), which orders the queue.
 */
public class ThumbnailTask implements Comparable<ThumbnailTask> {
    private static volatile boolean playing;
    private static volatile int playPosition;

    public final int outTime;
    public final int time;
    public final Runnable job;
    public final int position;

    public ThumbnailTask(int outTime, int time, Runnable job, int position) {
        this.outTime = outTime;
        this.time = time;
        this.job = job;
        this.position = position;
    }

    public static void setPlaying(boolean isPlaying) {
        playing = isPlaying;
    }

    public static boolean isPlaying() {
        return playing;
    }

    public static void setPlayPosition(int position) {
        playPosition = position;
    }

    /** Thumbnails nearer the playhead are taken first. */
    @Override
    public int compareTo(ThumbnailTask other) {
        return Integer.compare(Math.abs(position - playPosition), Math.abs(other.position - playPosition));
    }
}
