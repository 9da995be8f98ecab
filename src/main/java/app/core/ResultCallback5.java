/*
 * Reports the outcome of one named future to the listener found through its owner's tracker,
 * passing the throwable on failure and dropping the value on success.
 */
package app.core;

final class ResultCallback5 implements FutureCallback {

	final ResultOwner owner;
	final NamedListenableFuture future;

	ResultCallback5(ResultOwner owner, NamedListenableFuture future) {
		this.owner = owner;
		this.future = future;
	}

	@Override
	public final void onFailure(Throwable throwable) {
		ResultTracker.listenerOf(owner.tracker).onTaskFailed(future, throwable);
	}

	@Override
	public final void onSuccess(Object obj) {
		ResultTracker.listenerOf(owner.tracker).onTaskSucceeded(future);
	}
}
