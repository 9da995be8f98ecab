/*
 * Provider that, on each get(), asks both wrapped providers for a value and wraps the two results
 * in a new AdOverlayState.
 */
package app.core;

public final class CombinedPairProvider implements Provider2 {
    private final DependencyProvider primaryProvider;
    private final DependencyProvider secondaryProvider;

    public CombinedPairProvider(DependencyProvider primaryProvider, DependencyProvider secondaryProvider) {
        super();
        this.primaryProvider = primaryProvider;
        this.secondaryProvider = secondaryProvider;
    }

    @Override
    public final Object get() {
        // A provider that returns any other type makes these casts throw ClassCastException.
        PrimaryConfig primary = (PrimaryConfig) primaryProvider.get();
        SecondaryConfig secondary = (SecondaryConfig) secondaryProvider.get();
        return new AdOverlayState(primary, secondary);
    }
}
