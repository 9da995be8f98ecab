/*
 * Provider that builds a new ScriptExecutor on each get call from a MultiListenerHub and an
 * Executor taken from the two dependency providers. The hub is fetched before the executor, and a
 * wrong type from either provider fails the cast.
 */
package app.core;

import java.util.concurrent.Executor;

public final class WorkExecutorFactory implements Provider2 {
    private final DependencyProvider executorProvider;
    private final DependencyProvider hubProvider;

    public WorkExecutorFactory(final DependencyProvider hubProvider, final DependencyProvider executorProvider) {
        this.hubProvider = hubProvider;
        this.executorProvider = executorProvider;
    }

    @Override
    public final Object get() {
        final MultiListenerHub hub = (MultiListenerHub) this.hubProvider.get();
        final Executor executor = (Executor) this.executorProvider.get();
        return new ScriptExecutor(hub, executor);
    }
}
