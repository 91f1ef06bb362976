package unnamed;

/**
 * A Hilt activity base that holds its component of the app's object graph.
 */
public interface ComponentManagerHolder extends GeneratedComponentManagerHolder {
}
