/*
 * Instance provider that builds a ContextComponent. It takes a context and a name from two of its
 * four injected providers and adds the shared default executor from ThreadPools.
 */
package $;

import android.content.Context;

public final class ContextComponentProvider implements InstanceProvider {
    private final DependencyProvider firstProvider;
    private final DependencyProvider contextProvider;
    private final DependencyProvider stringProvider;
    private final DependencyProvider lastProvider;

    public ContextComponentProvider(DependencyProvider firstProvider,
                                    DependencyProvider contextProvider,
                                    DependencyProvider stringProvider,
                                    DependencyProvider lastProvider) {
        this.firstProvider = firstProvider;
        this.contextProvider = contextProvider;
        this.stringProvider = stringProvider;
        this.lastProvider = lastProvider;
    }

    @Override
    public final Object provide() {
        // The providers are cast to concrete types, so passing any other implementation fails with
        // ClassCastException.
        Context context = ((ContextProvider) this.contextProvider).get();
        String name = ((StringProvider) this.stringProvider).get();

        TaskExecutor executor = ThreadPools.defaultExecutor;
        ProviderChecks.checkNotNull(executor);

        // The first constructor argument is always null here.
        return new ContextComponent(null, context, name, executor);
    }
}
