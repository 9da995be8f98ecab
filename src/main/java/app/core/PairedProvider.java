/*
 * Combines a config and a source from two providers into a new SignalsBundle.
 */
package app.core;

public final class PairedProvider implements Provider2 {
    private final DependencyProvider configProvider;
    private final DependencyProvider sourceProvider;

    public PairedProvider(DependencyProvider configProvider, DependencyProvider sourceProvider) {
        this.configProvider = configProvider;
        this.sourceProvider = sourceProvider;
    }

    @Override
    public final Object get() {
        // Both providers are queried on every get(), so each call builds a fresh bundle. A
        // provider returning another type causes a ClassCastException.
        SignalsConfig config = (SignalsConfig) configProvider.get();
        SignalsSource source = (SignalsSource) sourceProvider.get();
        return new SignalsBundle(config, source);
    }
}
