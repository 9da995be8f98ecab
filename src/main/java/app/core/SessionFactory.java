/*
 * Provider that builds a new EventSession on each get() from a context and a clock.
 */
package app.core;

import android.content.Context;

public final class SessionFactory implements Provider2 {
    private final DependencyProvider contextProvider; private final DependencyProvider clockProvider;
    public SessionFactory(DependencyProvider contextProvider, DependencyProvider clockProvider) { this.contextProvider = contextProvider; this.clockProvider = clockProvider; }
    @Override
    public final Object get() {
        // contextProvider must be a ContextProvider, or the cast throws ClassCastException.
        Context context = ((ContextProvider)this.contextProvider).getContext(); Clock2 clock = (Clock2)this.clockProvider.get();
        return new EventSession(context, clock);
    }
}
