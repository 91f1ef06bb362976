package unnamed;

/**
 * Holds the generated component that injects it or the screens below it.
 */
public interface GeneratedComponentManagerHolder {
    Object generatedComponent();
}
