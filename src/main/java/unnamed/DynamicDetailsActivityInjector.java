package unnamed;

import com.altavan.community.ui.dynamics.DynamicDetailsActivity;

public interface DynamicDetailsActivityInjector {
    void inject(DynamicDetailsActivity activity);
}
