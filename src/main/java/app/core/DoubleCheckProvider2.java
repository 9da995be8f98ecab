/*
 * The wrap method is the only way in, since the constructor is private. Both fields are volatile,
 * so other threads see the stored instance and the cleared delegate.
 */
package app.core;

import java.util.Objects;

/**
 * Caches the first value returned by the wrapped provider and drops the provider afterwards.
 */
public final class DoubleCheckProvider2 implements DependencyProvider {

    /**
     * Sentinel that no provider can return, so a cached null still counts as initialised and is
     * returned without calling the delegate again.
     */
    private static final Object UNINITIALIZED = new Object();
    private volatile DependencyProvider delegate;
    private volatile Object instance = UNINITIALIZED;

    private DoubleCheckProvider2(DependencyProvider delegate) {
        this.delegate = delegate;
    }

    public static DependencyProvider wrap(DependencyProvider delegate) {
        // Providers that already cache are returned as they are, which avoids stacking a second
        // cache layer. Any other delegate must be non-null or requireNonNull throws here.
        if (!(delegate instanceof DoubleCheckProvider2) && !(delegate instanceof DoubleCheckProvider)) {
            return new DoubleCheckProvider2(Objects.requireNonNull(delegate));
        }
        return delegate;
    }

    @Override
    public final Object get() {
        Object result2 = this.instance;
        if (result2 != UNINITIALIZED) {
            return result2;
        } else {
            DependencyProvider delegatee = this.delegate;
            // A null delegate means another caller has finished storing the value, so the instance
            // field is read again.
            if (delegatee == null) {
                return this.instance;
            } else {
                final Object result = delegatee.get();
                // The value is stored before the delegate is cleared, so a caller that later sees
                // a null delegate also sees the stored value.
                this.instance = result;
                this.delegate = null;
                return result;
            }
        }
    }
}
