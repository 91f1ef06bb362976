package unnamed;

import java.util.List;

/**
 * The photo gallery page, shown the phone's pictures.
 */
public interface MediaView {
    void showLoading();

    void showImages(List<GalleryItem> records);
}
