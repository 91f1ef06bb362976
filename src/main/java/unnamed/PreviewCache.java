package unnamed;

/**
 * The previews an editing screen keeps while it is open; the music album keeps its thumbnails in
 * ThumbnailCache, so nothing is held here to let go of.
 */
public class PreviewCache {
    private static final PreviewCache INSTANCE = new PreviewCache();

    public static PreviewCache getInstance() {
        return INSTANCE;
    }

    public void release() {
    }
}
