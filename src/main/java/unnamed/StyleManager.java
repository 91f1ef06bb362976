package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.util.SparseArray;

import com.dalrivio.publik.R;

import java.io.File;

/**
 * The styles (stickers, caption styles) that are ready to use, by style id.
 */
public class StyleManager {
    private static final StyleManager INSTANCE = new StyleManager();
    /** The style id of the caption style whose text wraps over several lines. */
    public static final int MULTI_LINE_STYLE_ID = 100;
    /** The style id of recognised captions (automatic subtitles). */
    public static final int AUTO_STYLE_ID = -705793796;
    private final SparseArray<StickerStyle> styles = new SparseArray<>();
    private StickerStyle autoStyle;

    public static StyleManager getInstance() {
        return INSTANCE;
    }

    /** Null when no style has that id. */
    public StickerStyle getStyle(int styleId) {
        return styles.get(styleId);
    }

    /** Makes the style of recognised captions: white text with the editor's hint, ready to use. */
    public void init(Context context) {
        if (autoStyle == null) {
            autoStyle = new StickerStyle();
            autoStyle.styleId = AUTO_STYLE_ID;
            autoStyle.setHint(context.getString(R.string.sub_hint));
            autoStyle.setTextColor(Color.WHITE);
            autoStyle.isDownloaded = true;
        }
    }

    public StickerStyle getAutoStyle() {
        return autoStyle;
    }

    /** A style whose unpacked folder is gone counts as not downloaded again. */
    public void resetState() {
        for (int i = 0; i < styles.size(); i++) {
            StickerStyle style = styles.valueAt(i);
            if (style.localPath != null && !new File(style.localPath).exists()) {
                style.isDownloaded = false;
            }
        }
    }

    public void addStyle(StickerStyle style) {
        styles.put(style.styleId, style);
    }
}
