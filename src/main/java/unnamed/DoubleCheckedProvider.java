package unnamed;

import javax.inject.Provider;

/**
 * A provider that makes its value once, under a lock, and then returns it (a scoped binding).
 */
public final class DoubleCheckedProvider<T> implements Provider<T> {
    private final Provider<T> delegate;
    private volatile Object instance;

    private DoubleCheckedProvider(Provider<T> delegate) {
        this.delegate = delegate;
    }

    public static <T> Provider<T> wrap(Provider<T> delegate) {
        return delegate instanceof DoubleCheckedProvider ? delegate : new DoubleCheckedProvider<>(delegate);
    }

    @SuppressWarnings("unchecked")
    @Override
    public T get() {
        if (instance == null) {
            synchronized (this) {
                if (instance == null) {
                    instance = delegate.get();
                }
            }
        }
        return (T) instance;
    }
}
