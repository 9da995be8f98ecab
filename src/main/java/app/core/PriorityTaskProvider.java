/*
 * Prioritized provider with a fixed priority of 10. Its produce() returns the timer signal
 * transformed by TimerCallbacks.INSTANCE on the given executor, or an immediate null future when
 * the skipTimerSignal flag is set.
 */
package app.core;

import java.util.concurrent.Executor;

public final class PriorityTaskProvider implements PrioritizedProvider {
    private final Executor executor;
    private final TimerInfo timerInfo;

    PriorityTaskProvider(Executor executor, TimerInfo timerInfo) {
        super();
        this.executor = executor;
        this.timerInfo = timerInfo;
    }

    @Override
    public final int getPriority() {
        return 10;
    }

    @Override
    public final ListenableFuture produce() {
        if(((Boolean)AdServiceRegistry.getInstance().getValue(AdFlags.skipTimerSignal)).booleanValue()) {
            return FutureUtils.immediate(null);
        }

        return FutureUtils.transform(this.timerInfo.fetch(), TimerCallbacks.INSTANCE, this.executor);
    }
}
