/*
 * Memoizes a DependencyProvider with double-checked locking. The first get() calls the delegate
 * while holding this object's lock, stores the result in a volatile field and drops the delegate,
 * and later calls read the field without locking. A private sentinel marks the unset state, so a
 * null result still counts as cached.
 */
package app.core;

import java.util.Objects;

public final class DoubleCheckProvider<T> implements DependencyProvider<T>, ProviderInstance<T> {
    private static final Object UNINITIALIZED = new Object();
    private volatile Object instance = UNINITIALIZED;
    private volatile DependencyProvider<T> delegate;

    private DoubleCheckProvider(DependencyProvider<T> delegate) {
        this.delegate = delegate;
    }

    @SuppressWarnings("unchecked")
    public static <T> ProviderInstance<T> asProviderInstance(DependencyProvider<T> provider) {
        if (provider instanceof ProviderInstance) {
            return (ProviderInstance<T>) provider;
        }
        return new DoubleCheckProvider<>(Objects.requireNonNull(provider));
    }

    @SuppressWarnings("unchecked")
    public static <T> DependencyProvider<T> asDependencyProvider(DependencyProvider<T> provider) {
        // Calling getClass() throws NullPointerException for a null provider before any wrapping
        // happens.
        provider.getClass();
        if (provider instanceof DoubleCheckProvider) {
            return provider;
        }
        return new DoubleCheckProvider<>(provider);
    }

    @Override
    public T get() {
        T result = (T) instance;
        if (result == UNINITIALIZED) {
            synchronized (this) {
                result = (T) instance;
                if (result == UNINITIALIZED) {
                    result = delegate.get();
                    Object currentInstance = instance;
                    // A recursive call from the delegate may already have stored a value; a
                    // different object here signals a cycle, while the same object is accepted.
                    if (currentInstance != UNINITIALIZED && currentInstance != result) {
                        throw new IllegalStateException("Scoped provider was invoked recursively returning different results: "
                                + currentInstance + " & " + result + ". This is likely due to a circular dependency.");
                    }
                    instance = result;
                    // The delegate is released for garbage collection and is never read again,
                    // since instance no longer holds the sentinel.
                    delegate = null;
                }
            }
        }
        return result;
    }
}
