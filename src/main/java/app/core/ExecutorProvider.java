/*
 * Builds a new ScriptExecutor on every get call from a MultiListenerHub and an Executor, each
 * pulled from a dependency provider and cast.
 */
package app.core;

import java.util.concurrent.Executor;

public final class ExecutorProvider implements Provider2 {
    private final DependencyProvider executorProvider;
    private final DependencyProvider hubProvider;

    public ExecutorProvider(DependencyProvider dependencyProvider, DependencyProvider dependencyProvider2) {
        // The first constructor argument supplies the hub and the second supplies the executor,
        // opposite to the order the fields are declared in.
        this.hubProvider = dependencyProvider;
        this.executorProvider = dependencyProvider2;
    }

    @Override
    public final Object get() {
        MultiListenerHub multiListenerHub = (MultiListenerHub) this.hubProvider.get();
        return new ScriptExecutor(multiListenerHub, (Executor) this.executorProvider.get());
    }
}
