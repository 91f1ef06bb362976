/*
 * Keeps one process-wide list of sticker styles, replacing any entry whose url matches.
 */
package unnamed;

import java.util.ArrayList;

/**
 * The stickers downloaded in this run, by url.
 */
public class StickerManager {
    private static final StickerManager INSTANCE = new StickerManager();
    private final ArrayList<StickerStyle> stickers = new ArrayList<>();

    public static StickerManager getInstance() {
        return INSTANCE;
    }

    /**
     * Synchronized for calls from several threads; a style whose url matches no entry, or is null,
     * is appended.
     */
    public synchronized void save(StickerStyle style) {
        for (int i = 0; i < stickers.size(); i++) {
            if (stickers.get(i).url != null && stickers.get(i).url.equals(style.url)) {
                stickers.set(i, style);
                return;
            }
        }
        stickers.add(style);
    }
}
