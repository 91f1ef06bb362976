package unnamed;

/**
 * The object graph of one activity.
 */
public abstract class SportActivityComponent implements InviteActivityInjector {
    public abstract FragmentBuilder fragmentComponentBuilder();
}
