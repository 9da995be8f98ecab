/*
 * BaseTask whose execute() hands the owner and the wrapped delegate to TaskRunner.runTask; the
 * executor goes only to BaseTask.
 */
package app.core;

final
class DeferredTask extends BaseTask {

	final TaskRunner owner;
	final BaseTask delegate;

	DeferredTask(
		final TaskRunner owner,
		final TaskExecutor executor,
		final BaseTask delegate) {

		super(executor);

		this.owner    = owner;
		this.delegate = delegate;
	}

	@Override
	public final
	void execute() {
		TaskRunner.runTask(owner, delegate);
	}
}
