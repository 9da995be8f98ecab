/*
 * A Provider2 whose get builds a Set with SetFactory.provideSet. It passes the SourceData from the
 * source provider and the shared ThreadPools.executor, and checks that both the executor and the
 * returned set are non-null before handing the set back.
 */
package app.core;

import java.util.Set;

public final class SetProvider
    implements Provider2
{
    private final SetFactory setFactory;
    private final DependencyProvider sourceProvider;
    private final DependencyProvider executorProvider;

    public SetProvider(SetFactory paramSetFactory, DependencyProvider paramDependencyProvider1, DependencyProvider paramDependencyProvider2)
    {
        setFactory = paramSetFactory;
        sourceProvider = paramDependencyProvider1;
        executorProvider = paramDependencyProvider2;
    }

    @Override
    public final Object get()
    {
        SourceData localSourceData = (SourceData)sourceProvider.get();
        TaskExecutor localTaskExecutor = ThreadPools.executor;
        Checks.notNull(localTaskExecutor);
        Set localSet = SetFactory.provideSet(localSourceData, localTaskExecutor);
        Checks.notNull(localSet);
        return localSet;
    }
}
