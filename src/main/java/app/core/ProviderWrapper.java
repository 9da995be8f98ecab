/*
 * Each get() call checks that ThreadPools.DEFAULT is non-null and returns a new
 * ExecutorBackedProvider built on it.
 */
package app.core;

public final class ProviderWrapper
        implements Provider2
{
    private final DependencyProvider delegate;

    public ProviderWrapper(DependencyProvider delegate)
    {
        this.delegate = delegate;
    }

    @Override
    public final Object get()
    {
        TaskExecutor executor = ThreadPools.DEFAULT;
        Preconditions2.checkNotNull(executor);
        return new ExecutorBackedProvider(executor);
    }
}
