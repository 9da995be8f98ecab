/*
 * Creates a new SignalsProvider on every get call from six injected dependencies. Three are
 * resolved through get(). The other three are cast to ContextProvider, SignalsSource and
 * ProviderSupplier2 and read through their own accessors, so those dependencies must be of those
 * types or a ClassCastException results.
 */
package app.core;

/**
 * Implementation of {@link Provider2} interface for {@link SignalsProvider} type.
 */
public final class SignalsProviderFactory implements Provider2 {
    private final DependencyProvider contextProvider;
    private final DependencyProvider configProvider;
    private final DependencyProvider keyStoreProvider;
    private final DependencyProvider signalsSourceProvider;
    private final DependencyProvider adResponseProvider;
    private final DependencyProvider clockProvider;

    public SignalsProviderFactory(DependencyProvider contextProvider,
            DependencyProvider configProvider,
            DependencyProvider keyStoreProvider,
            DependencyProvider signalsSourceProvider,
            DependencyProvider adResponseProvider,
            DependencyProvider clockProvider) {
        this.contextProvider = contextProvider;
        this.configProvider = configProvider;
        this.keyStoreProvider = keyStoreProvider;
        this.signalsSourceProvider = signalsSourceProvider;
        this.adResponseProvider = adResponseProvider;
        this.clockProvider = clockProvider;
    }

    @Override
    public final Object get() {
        // Arguments are evaluated left to right, so the dependencies are queried in
        // constructor-parameter order on each call.
        return new SignalsProvider(
                ((ContextProvider) contextProvider).getContext(),
                (SignalsConfig) configProvider.get(),
                (KeyStore) keyStoreProvider.get(),
                ((SignalsSource) signalsSourceProvider).getSignals(),
                ((ProviderSupplier2) adResponseProvider).supply(),
                (Clock) clockProvider.get());
    }
}
