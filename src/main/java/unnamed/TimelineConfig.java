package unnamed;

/**
 * Scale of the editor's timelines: how many seconds one thumbnail covers and its size in pixels.
 */
public class TimelineConfig {
    /** Seconds one thumbnail stands for. */
    public static float scale = 1f;
    public static int thumbWidth = 120;
    public static int thumbHeight = 120;
    /** Seconds one timeline item stands for, and its width in pixels. */
    public static float itemDuration = 1f;
    public static int itemWidth = 120;
    /** A timeline end that reaches past any video: to the end (seconds). */
    public static float maxDuration = 24 * 3600f;
}
