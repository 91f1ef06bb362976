package unnamed;

/**
 * The object graph kept for one activity across configuration changes.
 */
public abstract class SportActivityRetainedComponent {
    public abstract RetainedLifecycleHolder retainedLifecycle();

    public abstract ActivityBuilder activityComponentBuilder();
}
