package unnamed;

/**
 * The presenter behind a timeline panel (SSBaseFragment): the panel lets it go when its view or
 * itself is destroyed, so release may run twice.
 */
public interface BasePresenter {
    void release();
}
