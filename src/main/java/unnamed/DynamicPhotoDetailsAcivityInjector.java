package unnamed;

import com.altavan.community.ui.dynamics.DynamicPhotoDetailsAcivity;

/**
 * Injects DynamicPhotoDetailsAcivity through its component of the app's object graph.
 */
public interface DynamicPhotoDetailsAcivityInjector {
    void injectIntoDynamicPhotoDetailsAcivity(DynamicPhotoDetailsAcivity dynamicPhotoDetailsAcivity);

    default void inject(DynamicPhotoDetailsAcivity dynamicPhotoDetailsAcivity) {
        injectIntoDynamicPhotoDetailsAcivity(dynamicPhotoDetailsAcivity);
    }
}
