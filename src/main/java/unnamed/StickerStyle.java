package unnamed;

/**
 * A sticker of the online list: its zip url, icon, and once downloaded the directory it was
 * unpacked to.
 */
public class StickerStyle {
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
}
