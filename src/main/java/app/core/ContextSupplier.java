/*
 * Each get call wraps the provider's current value, cast to AppContext, in a new ContextHandle.
 */
package app.core;

public final class ContextSupplier implements ValueFactory {
    private final ValueProvider provider;

    public ContextSupplier(ValueProvider provider) {
        this.provider = provider;
    }

    @Override
    public final Object get() {
        return new ContextHandle((AppContext) provider.get());
    }
}
