/*
 * Runs a start action and a complete action at most once each, guarded by atomic flags. The first
 * terminal event runs the complete action, preceded by the start action when the response state is
 * 1; for any other state the start action waits for onDismiss.
 */
package app.core;

public final class ReadinessTrigger implements Dismissible, EventListener {

	private final AdResponse adResponse;
	private final StartAction startAction;
	private final CompleteAction completeAction;
	private final java.util.concurrent.atomic.AtomicBoolean startCalled = new java.util.concurrent.atomic.AtomicBoolean();
	private final java.util.concurrent.atomic.AtomicBoolean completeCalled = new java.util.concurrent.atomic.AtomicBoolean();

	public ReadinessTrigger(AdResponse adResponse, StartAction startAction, CompleteAction completeAction) {
		this.adResponse = adResponse;
		this.startAction = startAction;
		this.completeAction = completeAction;
	}

	// Runs the start action at most once.
	private final void fireStart() {
		if (startCalled.compareAndSet(false, true)) {
			startAction.run();
		}
	}

	@Override
	public final void onEvent(AdEvent event) {
		// With state 1, a terminal event runs start and then complete, and a second terminal event
		// runs nothing.
		if (adResponse.state == 1 && event.terminal) {
			fireStart();
		}
		if (event.terminal && completeCalled.compareAndSet(false, true)) {
			completeAction.run();
		}
	}

	@Override
	public synchronized final void onDismiss() {
		if (adResponse.state != 1) {
			fireStart();
		}
	}
}
