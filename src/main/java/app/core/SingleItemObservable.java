/*
 * Adapts a multi-item source to a single-result observer. Each subscriber gets a
 * SingleItemObserver that keeps at most one item and delivers it when the source completes. A
 * second item disposes the upstream and signals an error. An empty source completes without a
 * value.
 */
package app.core;

public final class SingleItemObservable<T> extends OptionalSource<T> {

    final SourceObservable<T> source;

    public SingleItemObservable(SourceObservable<T> source) {
        this.source = source;
    }

    @Override
    public void subscribeActual(SingleObserver<? super T> signleObserver) {
        source.subscribe(new SingleItemObserver<>(signleObserver));
    }

    static final class SingleItemObserver<T> implements SourceObserver<T>, Disposable {
        final SingleObserver<? super T> downstream;

        Disposable upstream;

        T value;

        boolean done;

        SingleItemObserver(SingleObserver<? super T> actual) {
            this.downstream = actual;
        }

        @Override
        public void onSubscribe(Disposable d) {
            // Only a Disposable that passes validation is stored and announced downstream, so
            // downstream can dispose through this observer.
            if (ValidationUtil.validate(this.upstream, d)) {
                this.upstream = d;
                downstream.onSubscribe(this);
            }
        }

        @Override
        public void onNext(T t) {
            if (done) {
                return;
            }

            if (value != null) {
                done = true;
                upstream.dispose();
                // done is set before the error is sent, so later items, errors and completion are
                // ignored or routed to the global hook.
                downstream.onError(new IllegalArgumentException("Sequence contains more than one element!"));
                return;
            }

            value = t;
        }

        @Override
        public void onError(Throwable t) {
            if (done) {
                // Errors that arrive after a terminal event go to the global hook rather than
                // downstream.
                RxHooks.onError(t);
                return;
            }
            done = true;
            downstream.onError(t);
        }

        @Override
        public void onComplete() {
            if (done) {
                return;
            }
            done = true;

            T v = value;
            // The item is cleared before delivery, so the observer no longer holds it afterwards.
            value = null;

            if (v == null) {
                downstream.onComplete();
            } else {
                downstream.onSuccess(v);
            }
        }

        @Override
        public void dispose() {
            upstream.dispose();
        }

    }
}
