package unnamed;

import com.altavan.community.ui.dynamics.DynamicDetailsActivity;

/**
 * Injects DynamicDetailsActivity through its component of the app's object graph.
 */
public interface DynamicDetailsActivityInjector {
    void injectIntoDynamicDetailsActivity(DynamicDetailsActivity dynamicDetailsActivity);

    default void inject(DynamicDetailsActivity dynamicDetailsActivity) {
        injectIntoDynamicDetailsActivity(dynamicDetailsActivity);
    }
}
