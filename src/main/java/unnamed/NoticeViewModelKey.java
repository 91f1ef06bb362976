package unnamed;

/**
 * The key of NoticeViewModel among the object graph's view models: its class name.
 */
public final class NoticeViewModelKey {
    public static String key() {
        return "com.altavan.community.ui.notice.NoticeViewModel";
    }
}
