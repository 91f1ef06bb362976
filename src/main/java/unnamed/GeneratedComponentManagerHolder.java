package unnamed;

/**
 * Something that holds a component of the app's object graph (the application, a Hilt screen).
 */
public interface GeneratedComponentManagerHolder {
    Object generatedComponent();
}
