package unnamed;

/**
 * The worker behind a timeline panel (SSBaseFragment's third type): the panel lets it go when its
 * view or itself goes away, which may happen twice.
 */
public abstract class BasePresenter {
    public abstract void release();
}
