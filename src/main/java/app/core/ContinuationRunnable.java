/*
 * Runs one continuation step and chains its outcome into the owner's result task. The owner's
 * continuation is applied to the stored PushTask. A thrown exception is set on the owner's result
 * task; a RuntimeExecutionException is first unwrapped to its cause when that cause is an
 * Exception. If the continuation yields another task, the owner is registered on it as success,
 * failure and cancel listener, so that task's later outcome reaches the owner.
 */
package app.core;

import com.google.android.gms.tasks.RuntimeExecutionException;

import java.util.concurrent.Executor;

final class ContinuationRunnable implements Runnable {
    final PushTask continuation;
    final TaskContinuation owner;

    ContinuationRunnable(TaskContinuation owner, PushTask pushTask) {
        this.owner = owner;
        this.continuation = pushTask;
    }

    public final void run() {
        PushTask then2;
        try {
            then2 = (PushTask) TaskContinuation.getContinuation(this.owner).then(continuation);
        }
        catch (final RuntimeExecutionException e) {
            // A cause that is an Error or Throwable cannot be set as an Exception, so the wrapper
            // itself is recorded instead.
            if (e.getCause() instanceof Exception) {
                TaskContinuation.getResultTask(this.owner).setException((Exception) e.getCause());
                return;
            }
            TaskContinuation.getResultTask(this.owner).setException(e);
            return;
        }
        catch (final Exception w) {
            TaskContinuation.getResultTask(this.owner).setException(w);
            return;
        }
        // A null task is passed to the owner's onFailure handler rather than set directly on the
        // result task.
        if (then2 == null) {
            this.owner.onFailure(new NullPointerException("Continuation returned null"));
            return;
        }
        // All three listeners run on the shared pool executor, not on the thread that finished the
        // task.
        Executor executor = TaskExecutorPool.executor;
        then2.addOnSuccessListener(executor, this.owner);
        then2.addOnFailureListener(executor, this.owner);
        then2.addOnCanceledListener(executor, this.owner);
    }
}
