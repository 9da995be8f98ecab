package app.core;

/**
 * Drops the error and only reports failure to the callback.
 */
final class ErrorHandler implements Consumer2
{
    final Callback callback;

    ErrorHandler(Callback callback) {
        this.callback = callback;
    }

    @Override
    public final void accept(Throwable error) {
        callback.onFailure();
    }
}
