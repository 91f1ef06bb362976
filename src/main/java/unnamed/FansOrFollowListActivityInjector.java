package unnamed;

import com.altavan.community.ui.personal.fans.FansOrFollowListActivity;

/**
 * Injects FansOrFollowListActivity through its component of the app's object graph.
 */
public interface FansOrFollowListActivityInjector {
    void injectIntoFansOrFollowListActivity(FansOrFollowListActivity fansOrFollowListActivity);
}
