/*
 * Runnable that hands its TaskContext to the static TaskContext.execute when run.
 */
package app.core;

final class OwnerRunnable implements Runnable {
    final TaskContext taskContext;

    OwnerRunnable(TaskContext taskContext) {
        this.taskContext = taskContext;
    }

    @Override
    public final void run() {
        TaskContext.execute(taskContext);
    }
}
