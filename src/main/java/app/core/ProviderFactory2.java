/*
 * Provider that builds a new SessionData on each get. It combines the shared thread-pool executor
 * with the session info from the second dependency.
 */
package app.core;

public final class ProviderFactory2 implements Provider2 {
    private final DependencyProvider firstProvider;
    private final DependencyProvider sessionSourceProvider;

    public ProviderFactory2(DependencyProvider firstProvider, DependencyProvider sessionSourceProvider) {
        this.firstProvider = firstProvider;
        this.sessionSourceProvider = sessionSourceProvider;
    }

    @Override
    public final SessionData get() {
        Executor2 executor = ThreadPools.EXECUTOR;
        // Fails fast if the shared executor has not been set.
        Preconditions2.checkNotNull(executor);
        // The second provider must be a SessionSource, or this cast throws ClassCastException at
        // get time.
        SessionInfo sessionInfo = ((SessionSource) this.sessionSourceProvider).get();
        return new SessionData(executor, sessionInfo);
    }
}
