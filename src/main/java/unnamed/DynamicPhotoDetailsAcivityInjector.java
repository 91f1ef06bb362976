package unnamed;

import com.altavan.community.ui.dynamics.DynamicPhotoDetailsAcivity;

public interface DynamicPhotoDetailsAcivityInjector {
    void inject(DynamicPhotoDetailsAcivity activity);
}
