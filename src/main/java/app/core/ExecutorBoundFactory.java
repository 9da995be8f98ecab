/*
 * Provider that builds a new ScriptExecutor on each get. It takes a MultiListenerHub and an
 * Executor, fetching both from their injected providers at call time rather than at construction.
 */
package app.core;

import java.util.concurrent.Executor;

public final class ExecutorBoundFactory implements Provider2
{
    private final DependencyProvider listenerHubProvider;
    private final DependencyProvider executorProvider;
    
    public ExecutorBoundFactory(final DependencyProvider provider, final DependencyProvider provider2) {
        this.listenerHubProvider = provider;
        this.executorProvider = provider2;
    }
    
    @Override
    public final Object get() {
        return new ScriptExecutor((MultiListenerHub)this.listenerHubProvider.get(), (Executor)this.executorProvider.get());
    }
}
