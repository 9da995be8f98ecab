/*
 * Runnable that keeps a ScheduledTaskOwner and a name given at construction; run has an empty
 * body.
 */
package app.core;

final class ScheduledRunnable implements Runnable {
    final ScheduledTaskOwner target;
    final String name;

    ScheduledRunnable(ScheduledTaskOwner target, String name, long delay, long period) {
        this.target = target;
        this.name = name;
    }

    @Override
    public final void run() {
    }

}
