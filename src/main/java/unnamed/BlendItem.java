package unnamed;

/**
 * A row of the blend mode list: its preview picture and name.
 */
public class BlendItem {
    public final String imageUrl;
    public final String name;

    public BlendItem(String imageUrl, String name) {
        this.imageUrl = imageUrl;
        this.name = name;
    }
}
