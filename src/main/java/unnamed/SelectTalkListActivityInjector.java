package unnamed;

import com.altavan.community.ui.dynamics.SelectTalkListActivity;

/**
 * Injects SelectTalkListActivity through its component of the app's object graph.
 */
public interface SelectTalkListActivityInjector {
    void injectIntoSelectTalkListActivity(SelectTalkListActivity selectTalkListActivity);

    default void inject(SelectTalkListActivity selectTalkListActivity) {
        injectIntoSelectTalkListActivity(selectTalkListActivity);
    }
}
