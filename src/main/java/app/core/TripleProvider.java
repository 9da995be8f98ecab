/*
 * Provider that builds a new AssembledService on every get() from the current values of three raw
 * DependencyProviders, which are queried in the order first, second, third. Each value is cast to
 * its expected dependency type, so a provider that returns an object of another type fails with
 * ClassCastException before anything is built.
 */
package app.core;

public final class TripleProvider implements Provider2 {
    private final DependencyProvider firstProvider;
    private final DependencyProvider secondProvider;
    private final DependencyProvider thirdProvider;

    public TripleProvider(DependencyProvider first,
                          DependencyProvider second,
                          DependencyProvider third) {
        this.firstProvider = first;
        this.secondProvider = second;
        this.thirdProvider = third;
    }

    @Override
    public final Object get() {
        PrimaryDependency first = (PrimaryDependency) firstProvider.get();
        SecondaryDependency second = (SecondaryDependency) secondProvider.get();
        TertiaryDependency third = (TertiaryDependency) thirdProvider.get();
        return new AssembledService(first, second, third);
    }
}
