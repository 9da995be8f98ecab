/*
 * Creates a new Clock2 on every get call from the ClockConfig its dependency provider returns.
 */
package app.core;

public final class WrappedSupplier implements Provider2 {
    private final DependencyProvider dependencyProvider;

    public WrappedSupplier(DependencyProvider dependencyProvider) {
        this.dependencyProvider  = dependencyProvider;
    }

    @Override
    public final Object get() {
        Object configObj = dependencyProvider.get();
        // The provided object must be a ClockConfig, or this cast throws ClassCastException.
        Clock2 newClock = new Clock2((ClockConfig)configObj);
        return newClock;
    }
}
