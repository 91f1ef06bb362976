package unnamed;

/**
 * The object graph of one activity.
 */
public abstract class SportActivityComponent {
    public abstract FragmentBuilder fragmentComponentBuilder();
}
