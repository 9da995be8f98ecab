/*
 * Supplies a ServiceClient by casting the delegate provider's result to DefaultServiceClient and
 * passing it through Preconditions2.checkNotNull before returning it.
 */
package app.core;

public final class CheckedProvider implements Provider2 {
    private final ModuleConfig checker;
    private final DependencyProvider provider;

    public CheckedProvider(ModuleConfig checker, DependencyProvider provider) {
        this.checker = checker;
        this.provider = provider;
    }

    @Override
    public final ServiceClient get() {
        DefaultServiceClient client = (DefaultServiceClient) provider.get();
        Preconditions2.checkNotNull(client);
        return client;
    }
}
