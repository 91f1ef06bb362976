/*
 * Abstract base that only combines the activity injection and entry-point interfaces.
 */
package unnamed;

public abstract class BaseActivityComponent implements ActivityInjector, ComponentManager.ComponentBuilderEntryPoint, ViewModelEntryPoints.ActivityEntryPoint, InjectableComponent {
}
