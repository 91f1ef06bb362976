package unnamed;

import com.altavan.community.ui.create.DynamicCreateActivity;

public interface DynamicCreateActivityInjector {
    void inject(DynamicCreateActivity activity);
}
