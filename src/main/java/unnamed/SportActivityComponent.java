package unnamed;

/**
 * The object graph of one activity: it injects the activity, builds its fragments' components and
 * its view models.
 */
public abstract class SportActivityComponent implements InviteActivityInjector, ComponentManager.ComponentBuilderEntryPoint,
        ViewModelEntryPoints.ActivityEntryPoint, InjectableComponent {
}
