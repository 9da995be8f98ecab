/*
 * Builds a new DispatchRoot on every get call. It uses the dispatcher taken from its provider, a
 * freshly created EventBuffer and a timer, and passes null as the last argument.
 */
package app.core;

public final class ComposedSupplier implements Provider2 {
    private final DependencyProvider timerProvider;
    private final DependencyProvider dispatcherProvider;
    private final DependencyProvider bufferProvider;

    public ComposedSupplier(DependencyProvider dispatcherProvider, DependencyProvider bufferProvider, DependencyProvider timerProvider) {
        this.dispatcherProvider = dispatcherProvider;
        this.bufferProvider = bufferProvider;
        this.timerProvider = timerProvider;
    }

    @Override
    public final Object get() {
        CallbackDispatcher dispatcher = (CallbackDispatcher) dispatcherProvider.get();
        EventBuffer buffer = new EventBuffer();
        // timerProvider must really be a TimerProvider, or this cast throws ClassCastException.
        Timer timerInstance = ((TimerProvider) timerProvider).get();
        return new DispatchRoot(dispatcher, buffer, timerInstance, null);
    }
}
