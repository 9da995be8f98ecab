/*
 * An RxJava error consumer that ignores the throwable and calls the callback's onFailure for any
 * error.
 */
package app.core;

import io.reactivex.functions.Consumer;

final class ErrorHandler implements Consumer<Throwable>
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
