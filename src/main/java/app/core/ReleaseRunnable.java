/*
 * Releases the held TaskEntry back into the owning TaskManager's pool when run.
 */
package app.core;

final class ReleaseRunnable implements Runnable {
    final TaskEntry entry;
    final TaskManager owner;

    ReleaseRunnable(TaskManager taskRunner, TaskEntry taskEntry) {
        owner = taskRunner;
        entry = taskEntry;
    }

    @Override
    public final void run() {
        TaskManager taskManager = owner;
        TaskEntry caller = entry;
        // The pool is looked up when run, not at construction.
        TaskManager.getPool(taskManager).release(caller);
    }
}
