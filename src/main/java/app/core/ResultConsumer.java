/*
 * Holds a TaskOwner and a ResultSink, and accepts objects that must be TaskResult instances.
 */
package app.core;

public final class ResultConsumer implements Consumer {
    public final TaskOwner first;
    public final ResultSink second;

    public ResultConsumer(final TaskOwner first, final ResultSink second) {
	this.first = first;
	this.second = second;
    }

    @Override
    public final void accept(final Object object) {
	// Any other object type throws ClassCastException here.
	final TaskResult result = (TaskResult) object;
    }
}
