/*
 * Each get returns a new SetWrapper around the provider's current set; the provider must be a
 * SetProvider, or the cast fails.
 */
package app.core;

import java.util.Set;

public final class SetWrapperSupplier implements Supplier {
    private final LazyProvider provider;

    public SetWrapperSupplier(LazyProvider provider) {
        this.provider = provider;
    }

    @Override
    public final Object get() {
        Set set = ((SetProvider) provider).get();
        return new SetWrapper(set);
    }
}
