/*
 * Supplies the AdResponse from its ResponseSource after checking that it is not null. Both
 * response() and the untyped get() do this.
 */
package app.core;

public final class ProviderSupplier2 implements Provider2 {
    private final ResponseSource source;

    public ProviderSupplier2(ResponseSource providerSource) {
        source = providerSource;
    }

    public final AdResponse response() {
        AdResponse response = source.provide();
        // Each call asks the source again, and nothing is cached.
        Preconditions2.checkNotNull(response);
        return response;
    }

    @Override
    public final Object get() {
        AdResponse response = source.provide();
        Preconditions2.checkNotNull(response);
        return response;
    }
}
