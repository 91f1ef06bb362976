package unnamed;

import com.altavan.community.ui.dynamics.TalkDynamicListActivity;

public interface TalkDynamicListActivityInjector {
    void inject(TalkDynamicListActivity activity);
}
