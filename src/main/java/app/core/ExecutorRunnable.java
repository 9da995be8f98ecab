/*
 * When run, gets the owner's executor through ExecutorOwner.getExecutor and submits a
 * DeferredRunnable wrapping this runnable, so the work runs later on that executor.
 */
package app.core;

final class ExecutorRunnable implements Runnable {
    final ExecutorOwner owner;

    ExecutorRunnable(final ExecutorOwner owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        ExecutorOwner.getExecutor(this.owner).execute(new DeferredRunnable(this));
    }
}
