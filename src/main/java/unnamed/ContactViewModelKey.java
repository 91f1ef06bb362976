package unnamed;

/**
 * The key of ContactViewModel among the object graph's view models: its class name.
 */
public final class ContactViewModelKey {
    public static String key() {
        return "com.altavan.community.ui.friend.ContactViewModel";
    }
}
