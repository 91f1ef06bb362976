/*
 * Wraps a Provider so that its value is cached after the first call. get reads the volatile
 * instance first. On first use it calls the delegate, stores the result, then drops the delegate.
 */
package unnamed;

import javax.inject.Provider;

/**
 * A provider that makes its value once without a lock; two racing threads may both make one.
 */
public final class SingleCheckedProvider<T> implements Provider<T> {
    private volatile Provider<T> delegate;
    private volatile Object instance;

    private SingleCheckedProvider(Provider<T> delegate) {
        this.delegate = delegate;
    }

    public static <T> Provider<T> wrap(Provider<T> delegate) {
        // Wrapping a provider that is already wrapped returns it unchanged, so wrappers never
        // stack.
        return delegate instanceof SingleCheckedProvider ? delegate : new SingleCheckedProvider<>(delegate);
    }

    @SuppressWarnings("unchecked")
    @Override
    public T get() {
        Object local = instance;
        if (local == null) {
            Provider<T> provider = delegate;
            // A null delegate means another thread has already stored its value, so that stored
            // instance is read instead.
            if (provider == null) {
                local = instance;
            } else {
                local = provider.get();
                instance = local;
                // Dropping the delegate releases its reference once the value is held.
                delegate = null;
            }
        }
        return (T) local;
    }
}
