package unnamed;

import java.util.List;

/** Hears a resource list load and its items download. */
public interface ResourceListener<T> {
    void onResourcesLoaded(List<T> categories);

    void onDownloadError(int position, int messageId);

    void onResourceReady(int position, TransitionResource resource);

    void showLoading();
}
