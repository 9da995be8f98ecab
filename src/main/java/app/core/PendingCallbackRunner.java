/*
 * Runnable that executes one callback task and then dispatches each entry in the registry, reading
 * the entry count once before the loop.
 */
package app.core;

final class PendingCallbackRunner
        implements Runnable {
    final CallbackRegistry registry;
    final CallbackTask task;

    PendingCallbackRunner(CallbackRegistry registry, CallbackTask task) {
        this.registry = registry;
        this.task = task;
    }

    @Override
    public final void run() {
        task.execute();

        int size = CallbackRegistry.getEntries(registry).size();
        for (int i = 0; i < size; i++)
            ((CallbackEntry) CallbackRegistry.getEntries(registry).valueAt(i)).dispatch();
    }
}
