/*
 * Provider that fetches a UvResult from the wrapped provider and returns a new Clock2 around it on
 * each get call.
 */
package app.core;

public final class WrappedUvProvider implements Provider2 {
    private final DependencyProvider provider;

    public WrappedUvProvider(final DependencyProvider provider) {
        this.provider = provider;
    }

    @Override
    public final Object get() {
        final UvResult uv = (UvResult) this.provider.get();
        return new Clock2(uv);
    }
}
