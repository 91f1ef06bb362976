package unnamed;

import java.util.List;

/**
 * The video gallery page, shown the phone's videos.
 */
public interface VideoView {
    void showLoading();

    void onVideosLoaded(List<GalleryItem> list);
}
