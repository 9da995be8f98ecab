/*
 * Forwards a task's cancellation to a CancelListener through the given executor. onComplete acts
 * only for canceled tasks and only while a listener is set. cancel clears the listener under the
 * shared lock, so later completions are ignored.
 */
package app.core;

import java.util.concurrent.Executor;

final class ExecutorTaskListener2<TResult> implements TaskListener<TResult> {
    private final Object lock = new Object();
    private final Executor executor;
    private CancelListener listener;

    public ExecutorTaskListener2(Executor executor, CancelListener listener) {
        this.executor = executor;
        this.listener = listener;
    }

    /**
     * Give other code in the package access to an instance's listener and lock.
     */
    static CancelListener getListener(ExecutorTaskListener2 task) {
        return task.listener;
    }

    static Object getLock(ExecutorTaskListener2 task) {
        return task.lock;
    }

    @Override
    public final void onComplete(PushTask<TResult> task) {
        if (task.isCanceled()) {
            synchronized (this.lock) {
                if (this.listener == null) {
                    return;
                }
            }
            // The CancelNotifier is handed to the executor after the synchronized block, so the
            // lock is not held while the executor runs or queues it.
            this.executor.execute(new CancelNotifier(this));
        }
    }

    @Override
    public final void cancel() {
        synchronized (this.lock) {
            this.listener = null;
        }
    }
}
