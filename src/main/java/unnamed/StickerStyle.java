package unnamed;

import android.util.SparseArray;

import java.io.Serializable;

/**
 * A sticker of the online list: its zip url, icon, and once downloaded the directory it was
 * unpacked to.
 */
public class StickerStyle implements Serializable {
    public String id;
    public String name;
    public String url;
    public String icon;
    /** The icon's file once downloaded. */
    public String iconPath;
    /** The id the style is registered and looked up under (StyleManager). */
    public int styleId;
    public String localPath;
    public boolean isDownloaded;
    /** The category of the online list it came from (its id). */
    public String category;
    public String categoryId;
    /** From its config: 0 a picture sticker (with a default text), else a text-less one. */
    public int styleType;
    /** Its pictures (the files in its folder), by layer. */
    public SparseArray<Layer> layers = new SparseArray<>();
    /** Its default angle (degrees) and scale; a scale of 0 or less means none given. */
    public float defaultRotate;
    public float defaultDisf;
    public String defaultText;
    public int defaultColor = -1;

    public boolean hasDefaultDisf() {
        return defaultDisf > 0;
    }

    public String getDefaultText() {
        return defaultText;
    }

    public int getDefaultColor() {
        return defaultColor;
    }

    /** One picture of the style. */
    public static class Layer implements Serializable {
        public String path;

        public Layer(String path) {
            this.path = path;
        }
    }
}
