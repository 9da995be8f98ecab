/*
 * Provider that, on each get(), pairs the future from futureProvider with the shared ThreadPools
 * executor in a new FutureWrapper.
 */
package app.core;

public final class CombinedProvider implements Provider2 {
    private final DependencyProvider futureProvider;
    private final DependencyProvider executorProvider;

    public CombinedProvider(DependencyProvider futureProvider, DependencyProvider executorProvider) {
        super();
        this.futureProvider = futureProvider;
        this.executorProvider = executorProvider;
    }

    @Override
    public final Object get() {
        ListenableFuture f = (ListenableFuture) futureProvider.get();
        Executor2 executor = ThreadPools.executor;
        // Stops a null static executor before it reaches FutureWrapper.
        Preconditions2.checkNotNull(executor);
        return new FutureWrapper(f, executor);
    }
}
