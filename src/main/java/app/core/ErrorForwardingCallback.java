/*
 * On failure, marks the target as not succeeded and hands it to the clock's handle method; the
 * throwable is not passed on, and success does nothing.
 */
package app.core;

final class ErrorForwardingCallback implements CompletionCallback {
  final Clock2 clock;
  final EventTarget target;

  ErrorForwardingCallback(Clock2 clock, EventTarget target) {
    this.clock = clock;
    this.target = target;
  }

  @Override
  public final void onFailure(Throwable th) {
    final Clock2 clock = this.clock;
    final EventTarget target = this.target;
    target.setSucceeded(false);
    clock.handle(target);
  }

  @Override
  public final void onSuccess(Object obj) {
  }
}
