/*
 * Returns a new ExecutorWrapper around the shared ThreadPools executor on each call, after
 * checking that the executor is non-null.
 */
package app.core;

public final class ProviderSupplier implements InstanceProvider {
    private final DependencyProvider provider;

    public ProviderSupplier(DependencyProvider dependencyProvider) {
        this.provider = dependencyProvider;
    }

    @Override
    public final Object provide() {
        TaskExecutor executor = ThreadPools.executor;
        NullChecks.checkNotNull(executor);
        return new ExecutorWrapper(executor);
    }
}
