package unnamed;

public abstract class BaseFragment2 implements ActivityInjector, ComponentManager.ComponentBuilderEntryPoint, ViewModelEntryPoints.ActivityEntryPoint, InjectableComponent {
}
