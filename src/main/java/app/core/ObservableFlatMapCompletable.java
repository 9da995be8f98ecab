/*
 * Turns a Maybe into a Completable: when the source emits a value, the mapper builds a
 * CompletableSource, and that source's completion or error becomes the result. One observer serves
 * both stages, holding first the source's Disposable and then the inner completable's, so
 * disposing it cancels whichever stage is running. An empty source completes downstream directly,
 * and errors from either stage pass straight through.
 */
package app.core;

import java.util.concurrent.atomic.AtomicReference;

public final class ObservableFlatMapCompletable<T> extends Completable {
    final ResponseMapper<? super T, ? extends CompletableSource> mapper;
    final MaybeSource<T> source;

    static final class FlatMapCompletableObserver<T> extends AtomicReference<Disposable> implements MaybeObserver<T>, CompletableObserver, Disposable {
        private static final long serialVersionUID = -2177128922851101253L;
        final CompletableObserver downstream;
        final ResponseMapper<? super T, ? extends CompletableSource> mapper;

        FlatMapCompletableObserver(CompletableObserver downstream, ResponseMapper<? super T, ? extends CompletableSource> mapper) {
            this.downstream = downstream;
            this.mapper = mapper;
        }

        public boolean isDisposed() {
            return DisposableHelper.isDisposed(get());
        }

        @Override
        public void dispose() {
            DisposableHelper.dispose(this);
        }

        @Override
        public void onComplete() {
            this.downstream.onComplete();
        }

        @Override
        public void onError(Throwable error) {
            this.downstream.onError(error);
        }

        @Override
        public void onSubscribe(Disposable disposable) {
            // replace swaps in the new stage's Disposable without disposing the old one, since the
            // earlier stage has already emitted by the time the inner source subscribes.
            DisposableHelper.replace(this, disposable);
        }

        @Override
        public void onSuccess(T value) {
            CompletableSource completableSource;
            try {
                // An exception from the mapper, or a null result, is routed to onError after fatal
                // errors are rethrown, and no inner source is subscribed.
                completableSource = ObjectHelper.requireNonNull(this.mapper.apply(value), "The mapper returned a null CompletableSource");
            } catch (Throwable error) {
                Exceptions.throwIfFatal(error);
                onError(error);
                return;
            }
            // Skips subscribing when the observer was disposed while the mapper ran.
            if (!isDisposed()) {
                completableSource.subscribe(this);
            }
        }
    }

    public ObservableFlatMapCompletable(MaybeSource<T> source, ResponseMapper<? super T, ? extends CompletableSource> mapper) {
        this.source = source;
        this.mapper = mapper;
    }

    @Override
    protected void subscribeActual(CompletableObserver observer) {
        FlatMapCompletableObserver flatMapCompletableObserver = new FlatMapCompletableObserver<>(observer, this.mapper);
        // Downstream receives the observer before the source is subscribed, so it can dispose
        // before any emission.
        observer.onSubscribe(flatMapCompletableObserver);
        this.source.subscribe(flatMapCompletableObserver);
    }
}
