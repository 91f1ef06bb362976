package unnamed;

/**
 * Callbacks of the font list loader.
 */
public class TtfLoadCallbacks {
    /** The loaded list changed (a font's file was found or fetched). */
    public interface RefreshListener {
        void onRefresh();
    }
}
