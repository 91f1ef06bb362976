package unnamed;

/**
 * The key of FansOrFollowListViewModel among the object graph's view models: its class name.
 */
public final class FansOrFollowListViewModelKey {
    public static String key() {
        return "com.altavan.community.ui.personal.fans.FansOrFollowListViewModel";
    }
}
