package unnamed;

/**
 * The object graph kept for one activity across configuration changes.
 */
public abstract class SportActivityRetainedComponent {
    public abstract ActivityBuilder activityComponentBuilder();
}
