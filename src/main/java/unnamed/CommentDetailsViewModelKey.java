package unnamed;

/**
 * The key of CommentDetailsViewModel among the object graph's view models: its class name.
 */
public final class CommentDetailsViewModelKey {
    public static String key() {
        return "com.altavan.community.ui.dynamics.viewmodel.CommentDetailsViewModel";
    }
}
