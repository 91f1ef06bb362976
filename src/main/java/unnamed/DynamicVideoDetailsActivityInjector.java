package unnamed;

import com.altavan.community.ui.dynamics.DynamicVideoDetailsActivity;

/**
 * Injects DynamicVideoDetailsActivity through its component of the app's object graph.
 */
public interface DynamicVideoDetailsActivityInjector {
    void injectIntoDynamicVideoDetailsActivity(DynamicVideoDetailsActivity dynamicVideoDetailsActivity);

    default void inject(DynamicVideoDetailsActivity dynamicVideoDetailsActivity) {
        injectIntoDynamicVideoDetailsActivity(dynamicVideoDetailsActivity);
    }
}
