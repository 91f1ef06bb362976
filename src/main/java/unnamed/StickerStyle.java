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
    public String localPath;
    public boolean isDownloaded;
}
