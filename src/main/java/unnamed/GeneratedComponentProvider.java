package unnamed;

/**
 * A Hilt screen that provides its component of the app's object graph.
 */
public interface GeneratedComponentProvider extends GeneratedComponentManagerHolder {
}
