package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * An album folder in the media pickers: its name and items.
 */
public class GalleryDir {
    private final String name;
    private final List<GalleryItem> items = new ArrayList<>();

    public GalleryDir(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public List<GalleryItem> getItems() {
        return items;
    }
}
