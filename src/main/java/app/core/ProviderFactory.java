/*
 * Dagger-style factory for WorkInitializer that holds four providers. get() asks each provider for
 * its current value in constructor order and always builds a new WorkInitializer from them. create
 * is a static form of the constructor, and newInstance builds directly from concrete values
 * without any providers.
 */
package app.core;

import java.util.concurrent.Executor;

import javax.inject.Provider;

/**
 * Creates {@link WorkInitializer} instances from the injected providers.
 */
public final class ProviderFactory implements InstanceFactory<WorkInitializer> {
    private final Provider<Executor> executorProvider;
    private final Provider<EventStore> storageProvider;
    private final Provider<WorkScheduler> schedulerProvider;
    private final Provider<NetworkState> networkInfoProvider;

    public ProviderFactory(
            Provider<Executor> executorProvider,
            Provider<EventStore> storageProvider,
            Provider<WorkScheduler> schedulerProvider,
            Provider<NetworkState> networkInfoProvider
    ) {
        this.executorProvider = executorProvider;
        this.storageProvider = storageProvider;
        this.schedulerProvider = schedulerProvider;
        this.networkInfoProvider = networkInfoProvider;
    }

    public static ProviderFactory create(
            Provider<Executor> executorProvider, Provider<EventStore> storageProvider, Provider<WorkScheduler> schedulerProvider,
            Provider<NetworkState> networkInfoProvider
    ) {
        return new ProviderFactory(executorProvider, storageProvider, schedulerProvider, networkInfoProvider);
    }

    public static WorkInitializer newInstance(Executor executor, EventStore storage, WorkScheduler scheduler, NetworkState networkInfo) {
        return new WorkInitializer(executor, storage, scheduler, networkInfo);
    }

    @Override
    public WorkInitializer get() {
        // The argument order must match the WorkInitializer constructor: executor, event store,
        // scheduler, network state.
        return newInstance(executorProvider.get(), storageProvider.get(), schedulerProvider.get(), networkInfoProvider.get());
    }
}
