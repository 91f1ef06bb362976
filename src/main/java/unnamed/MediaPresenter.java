package unnamed;

import android.content.Context;

import com.dalrivio.publik.base.BaseMvpFragment;

/**
 * Loads the phone's pictures (valid files only, newest first) for the photo gallery page.
 */
public class MediaPresenter<V extends MediaView> implements BaseMvpFragment.Presenter<V> {
    private final GalleryQuery query;

    public MediaPresenter(Context context) {
        query = new GalleryQuery(context, false);
    }

    @Override
    public void attachView(V view) {
        view.showLoading();
        query.load(view::showImages);
    }

    @Override
    public void release() {
        query.release();
    }
}
