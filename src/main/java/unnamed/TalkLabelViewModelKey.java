package unnamed;

/**
 * The key of TalkLabelViewModel among the object graph's view models: its class name.
 */
public final class TalkLabelViewModelKey {
    public static String key() {
        return "com.altavan.community.ui.dynamics.viewmodel.TalkLabelViewModel";
    }
}
