package app.core;

import javax.inject.Provider;

import dagger.Lazy;
import dagger.internal.DoubleCheck;

/**
 * Singleton and lazy providers of the object graph (dagger's DoubleCheck): the value is made once,
 * on the first get().
 */
public final class CachingProviders {

    private CachingProviders() {
    }

    @SuppressWarnings("deprecation")
    public static <T> Provider<T> cache(Provider<T> provider) {
        return DoubleCheck.provider(provider);
    }

    @SuppressWarnings("deprecation")
    public static <T> Lazy<T> lazy(Provider<T> provider) {
        return DoubleCheck.lazy(provider);
    }
}
