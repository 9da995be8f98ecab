/*
 * Produces a script executor on the shared background executor, choosing its handler on each call
 * by a flag: the tracker when the flag is on, else the script handler.
 */
package app.core;

public final class ProviderSelector implements Provider2 {
    private final DependencyProvider scriptHandlerProvider;
    private final DependencyProvider extraProvider;
    private final DependencyProvider trackerProvider;

    public ProviderSelector(DependencyProvider scriptHandlerProvider, DependencyProvider extraProvider, DependencyProvider trackerProvider) {
        this.scriptHandlerProvider = scriptHandlerProvider;
        this.extraProvider = extraProvider;
        this.trackerProvider = trackerProvider;
    }

    @Override // app.core.Provider2
    public final Object get() {
        // Both providers are read before the flag check, so each call gets both objects even
        // though only one is used.
        ScriptHandler scriptHandler = (ScriptHandler) this.scriptHandlerProvider.get();
        AdExecutorService executor = AdExecutors.background;
        Preconditions2.checkNotNull(executor);
        TaskLabelTracker tracker = (TaskLabelTracker) this.trackerProvider.get();
        AdFlagKey flag = AdFlags.USE_TRACKER_SCRIPT_HANDLER;
        return ((Boolean) AdServiceRegistry.getInstance().getFlag(flag)).booleanValue() ? new ScriptExecutor(tracker, executor) : new ScriptExecutor(scriptHandler, executor);
    }
}
