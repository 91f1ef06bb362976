package unnamed;

/**
 * The object graph of one fragment.
 */
public abstract class SportFragmentComponent {
}
