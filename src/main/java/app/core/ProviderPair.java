/*
 * Provider that builds a new ScriptExecutor on each get, pairing the ScriptEnvironment from
 * valueProvider with the shared ExecutorHolder.EXECUTOR.
 */
package app.core;

public final class ProviderPair implements Provider2 {
    private final DependencyProvider executorProvider;
    private final DependencyProvider valueProvider;
    
    public ProviderPair(final DependencyProvider valueProvider, final DependencyProvider executorProvider) {
        this.valueProvider = valueProvider;
        this.executorProvider = executorProvider;
    }
    
    public final Object zzb() {
        // The cast throws ClassCastException if valueProvider yields another type.
        final ScriptEnvironment environment = (ScriptEnvironment) this.valueProvider.get();
        final Executor2 executor = ExecutorHolder.EXECUTOR;
        Preconditions2.checkNotNull(executor);
        return new ScriptExecutor(environment, executor);
    }

    @Override
    public final Object get() {
        return zzb();
    }
}
