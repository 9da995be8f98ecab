/*
 * A Provider2 that builds a new ExecutorTask on each get call. The task's config, cache, executor,
 * logger and measurement event come from five providers, which are stored at construction and
 * never replaced. Every get asks each provider once, in that order, and casts each result to the
 * type the task's constructor expects.
 */
package app.core;

import java.util.concurrent.Executor;

public final class ExecutorFactory
    implements Provider2
{
    private final DependencyProvider configProvider;
    private final DependencyProvider cacheProvider;
    private final DependencyProvider executorProvider;
    private final DependencyProvider loggerProvider;
    private final DependencyProvider measurementProvider;

    /**
     * Parameter order fixes each provider's role: config, cache, executor, logger, then
     * measurement event.
     */
    public ExecutorFactory(DependencyProvider paramDependencyProvider1, DependencyProvider paramDependencyProvider2, DependencyProvider paramDependencyProvider3, DependencyProvider paramDependencyProvider4, DependencyProvider paramDependencyProvider5)
    {
        configProvider = paramDependencyProvider1;
        cacheProvider = paramDependencyProvider2;
        executorProvider = paramDependencyProvider3;
        loggerProvider = paramDependencyProvider4;
        measurementProvider = paramDependencyProvider5;
    }

    @Override
    public final Object get()
    {
        // Each cast throws ClassCastException if a provider returns an object of another type.
        TaskConfig localTaskConfig = (TaskConfig)configProvider.get();
        TaskCache localTaskCache = (TaskCache)cacheProvider.get();
        Executor localExecutor = (Executor)executorProvider.get();
        TaskLogger localTaskLogger = (TaskLogger)loggerProvider.get();
        MeasurementEvent localMeasurementEvent = (MeasurementEvent)measurementProvider.get();
        return new ExecutorTask(localTaskConfig, localTaskCache, localExecutor, localTaskLogger, localMeasurementEvent);
    }
}
