package unnamed;

import android.util.SparseArray;

/**
 * The styles (stickers, caption styles) that are ready to use, by style id.
 */
public class StyleManager {
    private static final StyleManager INSTANCE = new StyleManager();
    private final SparseArray<StickerStyle> styles = new SparseArray<>();

    public static StyleManager getInstance() {
        return INSTANCE;
    }

    /** Null when no style has that id. */
    public StickerStyle getStyle(int styleId) {
        return styles.get(styleId);
    }

    public void addStyle(StickerStyle style) {
        styles.put(style.styleId, style);
    }
}
