/*
 * Forwards event type strings to an EventSink on a given Executor.
 */
package app.core;

import java.util.concurrent.Executor;

public final class CallbackDispatcher {
    private final EventSink sink;
    private final Executor executor;

    public CallbackDispatcher(Executor executor, EventSink sink) {
        this.executor = executor;
        this.sink = sink;
    }

    public final void dispatch(String type) {
        // The sink runs on the executor's thread, not the caller's, so dispatch can return before
        // the event is handled.
        this.executor.execute(() -> this.sink.accept(type));
    }
}
