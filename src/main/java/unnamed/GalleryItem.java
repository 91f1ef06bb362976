package unnamed;

import com.alvaza.base.gallery.IImage;

/**
 * An album item in the media pickers: the picture or video, its details as shown, and whether
 * it is picked.
 */
public class GalleryItem {
    public final IImage image;
    public String title;
    /** Milliseconds since 1970. */
    public long date;
    /** Milliseconds; 0 for a picture. */
    public long duration;
    /** Bytes. */
    public long size;
    public boolean selected;
    public boolean checked;

    public GalleryItem(IImage image) {
        this.image = image;
    }
}
