package unnamed;

import android.content.Context;

import com.dalrivio.publik.base.BaseMvpFragment;

/**
 * Loads the phone's videos (valid files with a length, newest first) for the video gallery page.
 */
public class VideoPresenter<V extends VideoView> implements BaseMvpFragment.Presenter<V> {
    private final GalleryQuery query;

    public VideoPresenter(Context context) {
        query = new GalleryQuery(context, true);
    }

    @Override
    public void attachView(V view) {
        view.showLoading();
        query.load(view::onVideosLoaded);
    }

    @Override
    public void release() {
        query.release();
    }
}
