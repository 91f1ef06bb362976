package unnamed;

/**
 * What a screen's component of the app's object graph gives its view-model factory.
 */
public final class ViewModelEntryPoints {
    public interface ActivityEntryPoint {
        ViewModelFactories.FactoryProvider viewModelFactoryProvider();
    }
}
