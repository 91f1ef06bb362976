package unnamed;

import com.altavan.community.ui.dynamics.TalkDynamicListActivity;

/**
 * Injects TalkDynamicListActivity through its component of the app's object graph.
 */
public interface TalkDynamicListActivityInjector {
    void injectIntoTalkDynamicListActivity(TalkDynamicListActivity talkDynamicListActivity);

    default void inject(TalkDynamicListActivity talkDynamicListActivity) {
        injectIntoTalkDynamicListActivity(talkDynamicListActivity);
    }
}
