/*
 * A provider that hands back the EventSink given at construction, returning the same instance on
 * every get() call.
 */
package app.core;

public final class ConstantSupplier
        implements Provider2 {
    private final EventSink eventSink;

    public ConstantSupplier(EventSink _eventSink) {
        this.eventSink = _eventSink;
    }

    public final EventSink getEventSink() {
        return eventSink;
    }

    @Override
    public final Object get() {
        return eventSink;
    }
}
