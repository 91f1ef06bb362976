package unnamed;

/**
 * The key of TalkDynamicListViewModel among the object graph's view models: its class name.
 */
public final class TalkDynamicListViewModelKey {
    public static String key() {
        return "com.altavan.community.ui.dynamics.viewmodel.TalkDynamicListViewModel";
    }
}
