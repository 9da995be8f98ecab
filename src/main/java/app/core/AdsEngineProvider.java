/*
 * Builds a new AdsEngine on each get() from the shared executor in ThreadPools, the Config
 * returned by the config provider and the dpa provider wrapped by DoubleCheckProvider.
 */
package app.core;

public final class AdsEngineProvider implements Provider2 {
    private final DependencyProvider dpaProvider;
    private final DependencyProvider executorProvider;
    private final DependencyProvider configProvider;

    public AdsEngineProvider(DependencyProvider executor, DependencyProvider config, DependencyProvider dpa) {
        this.executorProvider = executor;
        this.configProvider = config;
        this.dpaProvider = dpa;
    }

    @Override
    public final AdsEngine get() {
        Executor2 executor = ThreadPools.EXECUTOR;
        // Fails here, before anything is built, if the static executor is null.
        Preconditions2.checkNotNull(executor);

        // The config provider must be a ConfigProvider or this cast throws ClassCastException.
        Config config = ((ConfigProvider) this.configProvider).get();
        ProviderInstance provider = DoubleCheckProvider.of(this.dpaProvider);

        return new AdsEngine(executor, config, provider);
    }
}
