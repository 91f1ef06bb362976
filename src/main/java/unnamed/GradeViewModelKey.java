package unnamed;

/**
 * The key of GradeViewModel among the object graph's view models: its class name.
 */
public final class GradeViewModelKey {
    public static String key() {
        return "com.altavan.community.ui.grade.GradeViewModel";
    }
}
