/*
 * Mirrors the upstream, and switches to the fallback source only when the upstream completes
 * without emitting anything. One observer serves both sources, and one serial disposable given to
 * the downstream lets it cancel whichever source is active.
 */
package app.core;

public final class ConcatWithFallback<T> extends AbstractObservableWithUpstream<T, T> {
    final ObservableSource<? extends T> fallback;

    public ConcatWithFallback(ObservableSource<T> source, ObservableSource<? extends T> fallback) {
        super(source);
        this.fallback = fallback;
    }

    @Override // app.core.AbstractObservableWithUpstream
    public void subscribeActual(Observer<? super T> observer) {
        FallbackObserver fallbackObserver = new FallbackObserver(observer, this.fallback);
        // The downstream gets the arbiter before either source is subscribed, so disposing it
        // reaches the upstream now and the fallback later.
        observer.onSubscribe(fallbackObserver.arbiter);
        this.source.subscribe(fallbackObserver);
    }

    static final class FallbackObserver<T> implements Observer<T> {
        final Observer<? super T> downstream;
        final ObservableSource<? extends T> fallback;
        boolean onPrimary;
        final SequentialDisposable arbiter;

        FallbackObserver(Observer<? super T> downstream, ObservableSource<? extends T> fallback) {
            this.downstream = downstream;
            this.fallback = fallback;
            this.onPrimary = true;
            this.arbiter = new SequentialDisposable();
        }

        @Override // app.core.Observer
        public void onComplete() {
            // If onPrimary is still true here, the upstream finished empty. Resubscribing this
            // same observer to the fallback swaps the arbiter's disposable, and the fallback's own
            // completion then finishes the downstream.
            if (this.onPrimary) {
                this.onPrimary = false;
                this.fallback.subscribe(this);
                return;
            }
            this.downstream.onComplete();
        }

        @Override // app.core.Observer
        public void onError(Throwable th) {
            this.downstream.onError(th);
        }

        @Override // app.core.Observer
        public void onNext(T t) {
            // The first item marks the upstream as non-empty, so its later completion ends the
            // stream instead of starting the fallback.
            if (this.onPrimary) {
                this.onPrimary = false;
            }
            this.downstream.onNext(t);
        }

        @Override // app.core.Observer
        public void onSubscribe(Disposable disposable) {
            this.arbiter.replace(disposable);
        }
    }
}
