/*
 * Records a future's outcome in the tracker's counter: success sets it to 1 and failure to -1,
 * ignoring the result and the error.
 */
package app.core;

final class ResultCallbackAdapter implements FutureCallback {
  final ResultTracker tracker;

  ResultCallbackAdapter(final ResultTracker tracker) {
    this.tracker = tracker;
  }

  @Override
  public final void onSuccess(Object result) {
    ResultTracker.getCounter(tracker).set(1);
  }

  @Override
  public final void onFailure(Throwable error) {
    ResultTracker.getCounter(tracker).set(-1);
  }
}
