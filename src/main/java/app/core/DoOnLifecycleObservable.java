/*
 * Wraps a completable source so caller-supplied actions run at subscription, completion, error,
 * termination, after termination and disposal. subscribeActual subscribes the source with an inner
 * observer that runs the matching callbacks before forwarding each signal downstream. A failing
 * subscribe callback disposes the upstream, marks it disposed and reports the error downstream;
 * failing completion callbacks turn completion into an error, and failing error callbacks are
 * combined with the original error.
 */
package app.core;

import io.reactivex.exceptions.CompositeException;

public final class DoOnLifecycleObservable extends Completable {
    final Action onAfterTerminate;
    final Action onComplete;
    final Action onDispose;
    final ValueConsumer<? super Throwable> onError;
    final ValueConsumer<? super Disposable> onSubscribe;
    final Action onTerminate;
    final CompletableSource source;

    public DoOnLifecycleObservable(CompletableSource source, ValueConsumer<? super Disposable> onSubscribe, ValueConsumer<? super Throwable> onError, Action onComplete, Action onTerminate, Action onAfterTerminate, Action onDispose) {
        this.source = source;
        this.onSubscribe = onSubscribe;
        this.onError = onError;
        this.onComplete = onComplete;
        this.onTerminate = onTerminate;
        this.onAfterTerminate = onAfterTerminate;
        this.onDispose = onDispose;
    }

    @Override
    protected void subscribeActual(CompletableObserver observer) {
        this.source.subscribe(new DoOnLifecycleObserver(observer));
    }

    final class DoOnLifecycleObserver implements CompletableObserver, Disposable {
        final CompletableObserver downstream;
        Disposable upstream;

        DoOnLifecycleObserver(CompletableObserver observer) {
            this.downstream = observer;
        }

        /**
         * Runs only after the downstream got its terminal signal, so a failure here goes to the
         * global hook; fatal errors are rethrown first.
         */
        void runAfterTerminate() {
            try {
                DoOnLifecycleObservable.this.onAfterTerminate.run();
            } catch (Throwable th) {
                FatalErrors.throwIfFatal(th);
                RxHooks.onError(th);
            }
        }

        @Override
        public void dispose() {
            try {
                DoOnLifecycleObservable.this.onDispose.run();
            } catch (Throwable th) {
                FatalErrors.throwIfFatal(th);
                RxHooks.onError(th);
            }
            // The dispose callback runs before the upstream is cancelled, and its failure does not
            // stop the cancellation.
            this.upstream.dispose();
        }

        @Override
        public void onComplete() {
            // Skipped when onSubscribe marked the upstream disposed, because the downstream
            // already received an error.
            if (this.upstream != DisposableHelper.DISPOSED) {
                try {
                    DoOnLifecycleObservable.this.onComplete.run();
                    DoOnLifecycleObservable.this.onTerminate.run();
                } catch (Throwable th) {
                    FatalErrors.throwIfFatal(th);
                    this.downstream.onError(th);
                    return;
                }
                this.downstream.onComplete();
                runAfterTerminate();
            }
        }

        @Override
        public void onError(Throwable th) {
            // After a failed subscribe callback the downstream already got an error, so this one
            // goes to the global hook.
            if (this.upstream == DisposableHelper.DISPOSED) {
                RxHooks.onError(th);
                return;
            }
            try {
                DoOnLifecycleObservable.this.onError.accept(th);
                DoOnLifecycleObservable.this.onTerminate.run();
            } catch (Throwable th2) {
                FatalErrors.throwIfFatal(th2);
                // The original error and the callback error reach the downstream together.
                th = new CompositeException(th, th2);
            }
            this.downstream.onError(th);
            runAfterTerminate();
        }

        @Override
        public void onSubscribe(Disposable disposable) {
            try {
                DoOnLifecycleObservable.this.onSubscribe.accept(disposable);
            } catch (Throwable th) {
                FatalErrors.throwIfFatal(th);
                disposable.dispose();
                this.upstream = DisposableHelper.DISPOSED;
                EmptyDisposable.error(th, this.downstream);
                return;
            }
            // The disposable is stored and this wrapper handed downstream only when validate
            // accepts it.
            if (DisposableHelper.validate(this.upstream, disposable)) {
                this.upstream = disposable;
                this.downstream.onSubscribe(this);
            }
        }
    }
}
