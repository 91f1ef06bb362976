/*
 * Makes a new RetainedLifecycleHolder for each caller that asks for one.
 */
package unnamed;

public final class ProvideRetainedLifecycleFactory {
    public static RetainedLifecycleHolder provide() {
        return new RetainedLifecycleHolder();
    }
}
