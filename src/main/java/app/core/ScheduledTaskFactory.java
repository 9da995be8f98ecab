/*
 * Provider that builds a fresh ScheduledTask on each get. It pulls an int, a Context, timer info,
 * a scheduled executor and a string from its injected providers, and adds the shared thread-pool
 * executor and a new result holder. Each provider is cast to its expected type, so wiring the
 * wrong provider into a slot fails with ClassCastException when get runs, not at construction.
 */
package app.core;

import android.content.Context;

import java.util.concurrent.ScheduledExecutorService;

public final class ScheduledTaskFactory implements Provider2 {
    private final DependencyProvider firstProvider;
    private final DependencyProvider intProvider;
    private final DependencyProvider scheduledExecutorProvider;
    private final DependencyProvider contextProvider;
    private final DependencyProvider timerInfoProvider;
    private final DependencyProvider sixthProvider;
    private final DependencyProvider stringProvider;

    /**
     * Argument order differs from field order: the scheduled executor provider is the fifth
     * argument, after the context and timer info providers.
     */
    public ScheduledTaskFactory(DependencyProvider firstProvider, DependencyProvider intProvider, DependencyProvider contextProvider, DependencyProvider timerInfoProvider, DependencyProvider scheduledExecutorProvider, DependencyProvider sixthProvider, DependencyProvider stringProvider) {
        this.firstProvider = firstProvider;
        this.intProvider = intProvider;
        this.contextProvider = contextProvider;
        this.timerInfoProvider = timerInfoProvider;
        this.scheduledExecutorProvider = scheduledExecutorProvider;
        this.sixthProvider = sixthProvider;
        this.stringProvider = stringProvider;
    }

    @Override
    public final Object get() {
        // A new holder on every call, so two tasks built here never share one.
        ResultHolder2 resultHolder = new ResultHolder2();
        int intValue = ((IntProvider) this.intProvider).get();
        Context context = ((ContextProvider) this.contextProvider).getContext();
        TimerInfo timerInfo = (TimerInfo) this.timerInfoProvider.get();
        ScheduledExecutorService executorService = (ScheduledExecutorService) this.scheduledExecutorProvider.get();
        Executor2 executor = ThreadPools.EXECUTOR;
        // Fails fast if the shared executor has not been set.
        Preconditions2.checkNotNull(executor);
        return new ScheduledTask(resultHolder, intValue, context, timerInfo, executorService, executor, ((StringProvider) this.stringProvider).getValue(), null);
    }
}
