package unnamed;

import com.altavan.community.ui.dynamics.DynamicVideoDetailsActivity;

public interface DynamicVideoDetailsActivityInjector {
    void inject(DynamicVideoDetailsActivity activity);
}
