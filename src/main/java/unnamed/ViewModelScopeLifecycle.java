package unnamed;

/**
 * The lifecycle of one view model's component, handed to the component when it is built.
 */
public final class ViewModelScopeLifecycle {
}
