/*
 * Wraps the Throwable that made a future fail and rejects null. FAILURE is a shared instance whose
 * Throwable skips stack capture by returning itself from fillInStackTrace.
 */
package app.core;

final class FutureFailure {
    static final FutureFailure FAILURE = new FutureFailure(
            new Throwable("Failure occurred while trying to finish a future.") {
                @Override
                public final synchronized Throwable fillInStackTrace() {
                    return this;
                }
            });
    final Throwable exception;

    FutureFailure(Throwable _Throwable) {
        if (_Throwable == null) {
            throw new NullPointerException();
        }
        exception = _Throwable;
    }
}
