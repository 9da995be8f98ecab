/*
 * Defers building the observable source until subscription time, calling the supplier once for
 * each subscribing observer.
 */
package app.core;

import java.util.concurrent.Callable;

public final class DeferredObservable<T> extends ResponseObservable<T> {
    final Callable<? extends ObservableSource<? extends T>> supplier;

    public DeferredObservable(Callable<? extends ObservableSource<? extends T>> supplier) {
        this.supplier = supplier;
    }

    @Override
    public void subscribeActual(Observer<? super T> observer) {
        ObservableSource<? extends T> source;
        try {
            // A null source or a thrown exception ends the subscription with an error sent to the
            // observer. Fatal throwables are rethrown first by throwIfFatal.
            source = ObjectHelper.requireNonNull(supplier.call(), "null ObservableSource supplied");
        } catch (Throwable throwable) {
            Exceptions.throwIfFatal(throwable);
            EmptyDisposable.error(throwable, observer);
            return;
        }
        source.subscribe(observer);
    }

}
