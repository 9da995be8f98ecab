/*
 * Reduces a source to a single value. Each subscriber gets a fresh seed from the supplier, which a
 * reduce observer folds with the accumulator.
 */
package app.core;

import java.util.concurrent.Callable;

public final class ScanWithSeed<T, R> extends RequestSingle<R> {
    final ObservableSource<T> source;
    final Callable<R> seedSupplier;
    final BiFunction<R, ? super T, R> accumulator;

    public ScanWithSeed(ObservableSource<T> source, Callable<R> seedSupplier, BiFunction<R, ? super T, R> accumulator) {
        this.source = source;
        this.seedSupplier = seedSupplier;
        this.accumulator = accumulator;
    }

    @Override // app.core.RequestSingle
    protected void subscribeActual(SingleObserver<? super R> observer) {
        Object seed;
        try {
            // A failing or null seed is sent to the observer as an error, and the source is never
            // subscribed; fatal errors are rethrown instead.
            seed = ObjectHelper.requireNonNull(this.seedSupplier.call(), "The seedSupplier returned a null value");
        } catch (Throwable th) {
            Exceptions.throwIfFatal(th);
            EmptyDisposable.error(th, observer);
            return;
        }
        this.source.subscribe(new ReduceSeedSingle.ReduceSeedObserver<>(observer, this.accumulator, seed));
    }
}
