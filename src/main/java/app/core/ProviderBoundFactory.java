/*
 * Provider that creates a new ScriptExecutor on each get. It uses an AdEventForwarder fetched from
 * the injected provider and the shared default executor from ThreadPools.
 */
package app.core;

import java.util.concurrent.Executor;

public final class ProviderBoundFactory implements Provider2 {
    private final DependencyProvider provider;
    private final AdsModule module;

    public ProviderBoundFactory(final AdsModule module, final DependencyProvider internalProvider) {
        this.module = module;
        this.provider = internalProvider;
    }

    @Override
    public final Object get() {
        final AdEventForwarder adEventForwarder = (AdEventForwarder)this.provider.get();
        final Executor executor = ThreadPools.defaultExecutor;
        return new ScriptExecutor(adEventForwarder, executor);
    }
}
