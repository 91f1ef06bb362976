package unnamed;

/**
 * One background of the background lists (matting, scene background, picture stickers): a
 * built-in icon, or a picture with its cover, its download address and the local file it was
 * saved to (its path).
 */
public class MattingBgItem {
    private int resId;
    private String name;
    private String cover;
    private String url;
    private String path;

    public MattingBgItem() {
    }

    public MattingBgItem(String cover, String path) {
        this.cover = cover;
        this.path = path;
    }

    public int getResId() {
        return resId;
    }

    public void setIconId(int resId) {
        this.resId = resId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCover() {
        return cover;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPath() {
        return path;
    }

    /** The downloaded file is the item's path. */
    public String getLocalPath() {
        return path;
    }

    public void setLocalPath(String path) {
        this.path = path;
    }
}
