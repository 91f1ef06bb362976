package unnamed;

/**
 * The object graph of one fragment: it injects the fragment and builds its view models.
 */
public abstract class SportFragmentComponent implements ViewModelEntryPoints.ActivityEntryPoint, InjectableComponent {
}
