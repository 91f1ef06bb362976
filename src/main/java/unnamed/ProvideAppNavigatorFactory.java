/*
 * Supplies a new AppNavigatorImpl as the app's AppNavigator on each call.
 */
package unnamed;

public final class ProvideAppNavigatorFactory {
    public static AppNavigator provide() {
        return new AppNavigatorImpl();
    }
}
