/*
 * Turns a pair of callbacks into a single-value observer that is also its own disposable handle,
 * keeping the upstream subscription in itself as an atomic reference. onSubscribe stores the
 * upstream at most once. A terminal success or error first marks the reference disposed and then
 * passes the value or error to the matching consumer, so dispose after termination finds nothing
 * left to cancel.
 */
package app.core;

import io.reactivex.exceptions.CompositeException;

import java.util.concurrent.atomic.AtomicReference;

public final class CallbackSingleObserver<T> extends AtomicReference<Disposable> implements SingleObserver<T>, Disposable {

    private static final long serialVersionUID = -7012088219455310787L;
    final ValueConsumer<? super T> onSuccessConsumer;
    final ValueConsumer<? super Throwable> onErrorConsumer;

    public CallbackSingleObserver(ValueConsumer<? super T> onSuccess, ValueConsumer<? super Throwable> onError) {
        this.onSuccessConsumer = onSuccess;
        this.onErrorConsumer = onError;
    }

    @Override
    public void dispose() {
        DisposableHelper.dispose(this);
    }

    @Override
    public void onError(Throwable error) {
        // Errors thrown by the error consumer are not rethrown; non-fatal ones go to the global
        // hook, bundled with the original error in a CompositeException.
        this.lazySet(DisposableHelper.DISPOSED);
        Throwable thrown;
        try {
            this.onErrorConsumer.accept(error);
        } catch (Throwable t) {
            ExceptionUtils.throwIfFatal(t);
            thrown = new CompositeException(error, t);
            RxHooks.onError(thrown);
        }
    }

    @Override
    public void onSubscribe(Disposable disposable) {
        DisposableHelper.setOnce(this, disposable);
    }

    @Override
    public void onSuccess(T value) {
        this.lazySet(DisposableHelper.DISPOSED);
        try {
            this.onSuccessConsumer.accept(value);
        } catch (Throwable t) {
            ExceptionUtils.throwIfFatal(t);
            RxHooks.onError(t);
        }
    }
}
