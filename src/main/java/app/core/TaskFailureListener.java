/*
 * Forwards task failures to a FailureCallback through an executor until cancel clears the
 * callback.
 */
package app.core;

import java.util.concurrent.Executor;

final class TaskFailureListener<TResult> implements TaskCompletionListener<TResult>
{
	private final Executor executor;
	private final Object lock;
	private FailureCallback listener;

	public TaskFailureListener(final Executor executor, final FailureCallback listener) {
		super();
		this.lock = new Object();
		this.executor = executor;
		this.listener = listener;
	}

	/**
	 * Static accessors that give other classes in the package access to the listener and the lock.
	 */
	static FailureCallback getListener(TaskFailureListener taskFailureListener) {
		return taskFailureListener.listener;
	}

	static Object getLock(TaskFailureListener taskFailureListener) {
		return taskFailureListener.lock;
	}

	@Override
	public final void onComplete(final PushTask<TResult> task) {
		// Successful and cancelled tasks are ignored, and the null check under the lock drops
		// failures after cancel.
		if (!task.isSuccessful() && !task.isCanceled()) {
			synchronized (this.lock) {
				if (this.listener == null) {
					return;
				}
			}
			// The callback is dispatched on the executor, outside the lock, wrapped in a
			// FailureDispatcher.
			this.executor.execute(new FailureDispatcher(this, task));
		}
	}

	@Override
	public final void cancel() {
		synchronized (this.lock) {
			this.listener = null;
		}
	}
}
