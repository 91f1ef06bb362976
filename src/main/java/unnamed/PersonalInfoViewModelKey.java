package unnamed;

/**
 * The key of PersonalInfoViewModel among the object graph's view models: its class name.
 */
public final class PersonalInfoViewModelKey {
    public static String key() {
        return "com.altavan.community.ui.personal.PersonalInfoViewModel";
    }
}
