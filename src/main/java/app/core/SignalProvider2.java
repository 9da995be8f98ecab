/*
 * Supplies a signal as a future, choosing by runtime flags between a bridge task built at
 * construction and a secondary task created per call. A disabled, blocked or missing source yields
 * an immediate FallbackSignal(null, -1) instead of a failure. With error handling on, the result
 * is optionally bounded by a timeout, and any Exception is routed to ExceptionHandler on the given
 * executor.
 */
package app.core;

import android.content.Context;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public final class SignalProvider2 implements SignalSource {

    SignalBridge bridge;

    final TimerInfo timerInfo;

    private final Context context;
    private final ScheduledExecutorService scheduler;
    private final Executor2 executor;

    SignalProvider2(Context context, TimerInfo timerInfo,
                    ScheduledExecutorService scheduler, Executor2 executor) {
        // The bridge is created only when the secondary source is off at construction; otherwise
        // it stays null.
        if (!(Boolean) AdServiceRegistry.getFlags().getValue(AdFlags.USE_SECONDARY_SIGNAL_SOURCE)) {
            this.bridge = SignalBridgeFactory.create(context);
        }
        this.context = context;
        this.timerInfo = timerInfo;
        this.scheduler = scheduler;
        this.executor = executor;
    }

    @Override
    public final int getType() {
        return 11;
    }

    @Override
    public final ListenableFuture get() {
        if ((Boolean) AdServiceRegistry.getFlags().getValue(AdFlags.SIGNAL_ENABLED) && !(Boolean) AdServiceRegistry.getFlags().getValue(AdFlags.SIGNAL_BLOCKED)) {
            ListenableFuture future;
            // Without error handling, the bridge task is mapped with SignalResultMapper and gets
            // no timeout or exception recovery.
            if (!(Boolean) AdServiceRegistry.getFlags().getValue(AdFlags.SIGNAL_ERROR_HANDLING)) {
                if (bridge == null) {
                    future = FutureUtils.immediate(new FallbackSignal(null, -1));
                } else {
                    future = FutureUtils.transform(FutureAdapter.toFuture(bridge.getTask()), SignalResultMapper.INSTANCE, ThreadPools.DEFAULT_EXECUTOR);
                }
            } else {
                PushTask task;
                if ((Boolean) AdServiceRegistry.getFlags().getValue(AdFlags.USE_SECONDARY_SIGNAL_SOURCE)) {
                    task = SecondarySignalFactory.create(context);
                } else {
                    // This path expects the secondary-source flag to still be off, because bridge
                    // is only set when that flag was off at construction.
                    task = bridge.getTask();
                }
                if (task == null) {
                    future = FutureUtils.immediate(new FallbackSignal(null, -1));
                } else {
                    ListenableFuture transformed = FutureUtils.transformTask(FutureAdapter.toFuture(task), FallbackResultMapper.INSTANCE, ThreadPools.DEFAULT_EXECUTOR);
                    if ((Boolean) AdServiceRegistry.getFlags().getValue(AdFlags.SIGNAL_TIMEOUT_ENABLED)) {
                        // The timeout in milliseconds is read from SIGNAL_TIMEOUT_MS on every call
                        // and scheduled on the given scheduler.
                        transformed = FutureUtils.withTimeout(transformed, ((Long) AdServiceRegistry.getFlags().getValue(AdFlags.SIGNAL_TIMEOUT_MS)).longValue(), TimeUnit.MILLISECONDS, scheduler);
                    }
                    future = FutureUtils.catching(transformed, Exception.class, new ExceptionHandler(this), executor);
                }
            }
            return future;
        }
        return FutureUtils.immediate(new FallbackSignal(null, -1));
    }
}
