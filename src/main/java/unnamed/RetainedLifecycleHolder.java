package unnamed;

/**
 * The lifecycle kept for one activity across configuration changes (the retained component's).
 */
public final class RetainedLifecycleHolder {
}
