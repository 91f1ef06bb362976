package unnamed;

/**
 * Scale of the timelines' thumbnail strips: seconds one thumbnail stands for (itemDuration, also
 * the step between a clip's sampled frames), its width, and the list thumbnails' size.
 */
public class SnapshotConfig {
    public static float itemDuration = TimelineConfig.itemDuration;
    public static float frameStep = TimelineConfig.itemDuration;
    public static int itemWidth = TimelineConfig.itemWidth;
    public static int thumbnailSize = TimelineConfig.thumbWidth;
}
