/*
 * Returns, on each get(), the set that ContextProvider.collectSet builds from the readiness
 * trigger supplied by the trigger provider.
 */
package app.core;

import java.util.Set;

public final class SetSupplier implements Provider2 {
    private final ContextProvider contextProvider;
    private final DependencyProvider triggerProvider;

    public SetSupplier(ContextProvider contextProvider, DependencyProvider triggerProvider) {
        this.contextProvider = contextProvider;
        this.triggerProvider = triggerProvider;
    }

    @Override
    public final Object get() {
        ReadinessTrigger trigger = (ReadinessTrigger) triggerProvider.get();
        Set result = ContextProvider.collectSet(trigger);
        // A null set fails here instead of reaching consumers.
        Preconditions2.checkNotNull(result);
        return result;
    }
}
