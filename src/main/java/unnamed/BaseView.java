package unnamed;

/**
 * A screen that shows a loading state while a request runs.
 */
public interface BaseView {
    void showLoading();

    void hideLoading();
}
