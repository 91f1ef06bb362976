package unnamed;

import com.altavan.community.ui.dynamics.SelectTalkListActivity;

public interface SelectTalkListActivityInjector {
    void inject(SelectTalkListActivity activity);
}
