/*
 * Maps each upstream item to a MaybeSource, subscribes to all of them at once, and emits their
 * success values downstream in the order they arrive. FlatMapMaybeObserver counts live sources in
 * active (the upstream plus each inner Maybe), serializes delivery through its own AtomicInteger
 * work counter, and queues values that arrive while another thread is emitting. Errors collect in
 * an AtomicThrowable; without delayErrors the first one cancels everything, with it they are
 * reported once all sources finish.
 */
package app.core;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

public final class ObservableFlatMapMaybe<T, R> extends ObservableWithUpstream<T, R> {
    final boolean delayErrors;
    final ResponseMapper<? super T, ? extends MaybeSource<? extends R>> mapper;

    public ObservableFlatMapMaybe(ObservableSource<T> source, ResponseMapper<? super T, ? extends MaybeSource<? extends R>> mapper, boolean delayErrors) {
        super(source);
        this.mapper = mapper;
        this.delayErrors = delayErrors;
    }

    @Override
    protected void subscribeActual(Observer<? super R> observer) {
        source.subscribe(new FlatMapMaybeObserver<>(observer, mapper, delayErrors));
    }

    /**
     * The inherited AtomicInteger is the work counter: zero means no thread is emitting, and the
     * thread that raises it from zero owns delivery to actual until it brings it back to zero.
     */
    static final class FlatMapMaybeObserver<T, R> extends AtomicInteger implements Observer<T>, Disposable {
        private static final long serialVersionUID = 8600231336733376951L;
        final Observer<? super R> actual;
        /**
         * Starts at 1 for the upstream; onNext adds one per inner source and each termination
         * subtracts one, so zero means the upstream and every inner Maybe have finished.
         */
        final AtomicInteger active = new AtomicInteger(1);
        final AtomicThrowable errors = new AtomicThrowable();
        final boolean delayErrors;
        volatile boolean disposed;
        final CompositeDisposable disposables = new CompositeDisposable();
        /**
         * Created only when a value has to be queued, so uncontended emissions allocate nothing.
         */
        final AtomicReference<SpscQueue<R>> queue = new AtomicReference<>();
        final ResponseMapper<? super T, ? extends MaybeSource<? extends R>> mapper;
        Disposable upstream;

        FlatMapMaybeObserver(Observer<? super R> actual, ResponseMapper<? super T, ? extends MaybeSource<? extends R>> mapper, boolean delayErrors) {
            this.actual = actual;
            this.mapper = mapper;
            this.delayErrors = delayErrors;
        }

        void clearQueue() {
            SpscQueue<R> q = queue.get();
            if (q != null) {
                q.clear();
            }
        }

        void drain() {
            // Only the caller that moves the counter from zero enters the loop; any other caller
            // just bumps it so the running loop makes another pass.
            if (getAndIncrement() == 0) {
                drainLoop();
            }
        }

        void drainLoop() {
            Observer<? super R> observer = actual;
            AtomicInteger atomicInteger = active;
            AtomicReference<SpscQueue<R>> atomicReference = queue;
            // Example: the owner enters with the counter at 1; two signals during a pass raise it
            // to 3; on an empty poll addAndGet(-1) gives 2, so it loops again; the next empty poll
            // subtracts 2, reaches 0 and exits.
            int missed = 1;
            while (!disposed) {
                // Without delayErrors, a recorded error ends the stream immediately and queued
                // values are dropped.
                if (delayErrors || errors.get() == null) {
                    Object poll;
                    boolean done = atomicInteger.get() == 0;
                    SpscQueue<R> q = atomicReference.get();
                    if (q != null) {
                        poll = q.poll();
                    } else {
                        poll = null;
                    }
                    boolean empty = poll == null;
                    // Termination needs both conditions: no live source left and nothing queued.
                    if (done && empty) {
                        Throwable error = errors.terminate();
                        if (error != null) {
                            observer.onError(error);
                            return;
                        } else {
                            observer.onComplete();
                            return;
                        }
                    } else if (empty) {
                        missed = addAndGet(-missed);
                        if (missed == 0) {
                            return;
                        }
                    } else {
                        observer.onNext((R) poll);
                    }
                } else {
                    Throwable error = errors.terminate();
                    clearQueue();
                    observer.onError(error);
                    return;
                }
            }
            // Reached only after disposal; queued values are discarded.
            clearQueue();
        }

        /**
         * Compare-and-set loop so concurrent callers end up sharing one queue; a caller whose set
         * fails re-reads and returns the winner's queue.
         */
        SpscQueue<R> getOrCreateQueue() {
            SpscQueue<R> q;
            do {
                SpscQueue<R> current = queue.get();
                if (current != null) {
                    return current;
                }
                q = new SpscQueue<>(ResponseObservable.bufferSize());
            } while (!queue.compareAndSet(null, q));
            return q;
        }

        @Override
        public void dispose() {
            disposed = true;
            upstream.dispose();
            disposables.dispose();
        }

        @Override
        public boolean isDisposed() {
            return disposed;
        }

        void innerComplete(FlatMapMaybeObserver<T, R>.InnerObserver innerObserver) {
            disposables.delete(innerObserver);
            // Fast path only when no thread is emitting and this one wins ownership; otherwise it
            // gives up its active count and lets the owner's loop notice.
            if (get() != 0 || !compareAndSet(0, 1)) {
                active.decrementAndGet();
                drain();
                return;
            }
            boolean done = active.decrementAndGet() == 0;
            SpscQueue<R> q = queue.get();
            if (done && (q == null || q.isEmpty())) {
                Throwable error = errors.terminate();
                if (error != null) {
                    actual.onError(error);
                    return;
                } else {
                    actual.onComplete();
                    return;
                }
            } else if (decrementAndGet() != 0) {
                drainLoop();
            }
        }

        void innerError(FlatMapMaybeObserver<T, R>.InnerObserver innerObserver, Throwable th) {
            disposables.delete(innerObserver);
            // A false result means the error container was already terminated, so the error goes
            // to RxHooks instead of downstream.
            if (errors.addThrowable(th)) {
                if (!delayErrors) {
                    // Without delayErrors, the upstream and all other inner sources are cancelled
                    // at once.
                    upstream.dispose();
                    disposables.dispose();
                }
                active.decrementAndGet();
                drain();
                return;
            }
            RxHooks.onError(th);
        }

        void innerSuccess(FlatMapMaybeObserver<T, R>.InnerObserver innerObserver, R r) {
            disposables.delete(innerObserver);
            if (get() != 0 || !compareAndSet(0, 1)) {
                // Another thread is emitting, so the value is queued; the lock covers several
                // inner sources offering at the same time.
                SpscQueue<R> q = getOrCreateQueue();
                synchronized (q) {
                    q.offer(r);
                }
                active.decrementAndGet();
                // If the counter was zero, this thread takes ownership and drains, which also
                // emits its own queued value.
                if (getAndIncrement() != 0) {
                    return;
                }
                drainLoop();
                return;
            }
            // Uncontended fast path: the value goes straight downstream without touching the
            // queue.
            actual.onNext(r);
            boolean done = active.decrementAndGet() == 0;
            SpscQueue<R> q = queue.get();
            if (done && (q == null || q.isEmpty())) {
                Throwable error = errors.terminate();
                if (error != null) {
                    actual.onError(error);
                    return;
                } else {
                    actual.onComplete();
                    return;
                }
            } else if (decrementAndGet() != 0) {
                drainLoop();
            }
        }

        @Override
        public void onComplete() {
            // The upstream gives up its share of active; completion still waits for the inner
            // Maybes.
            active.decrementAndGet();
            drain();
        }

        @Override
        public void onError(Throwable th) {
            active.decrementAndGet();
            if (errors.addThrowable(th)) {
                if (!delayErrors) {
                    // Only the inner sources are disposed here, since the upstream has already
                    // terminated.
                    disposables.dispose();
                }
                drain();
                return;
            }
            RxHooks.onError(th);
        }

        @Override
        public void onNext(T t) {
            MaybeSource maybeSource;
            try {
                maybeSource = ObjectHelper.requireNonNull(mapper.apply(t), "The mapper returned a null MaybeSource");
            } catch (Throwable e) {
                Exceptions.throwIfFatal(e);
                upstream.dispose();
                onError(e);
                return;
            }
            // Counted before subscribing, so an inner source that signals synchronously cannot
            // drive active to zero early.
            active.getAndIncrement();
            InnerObserver innerObserver = new InnerObserver();
            // After disposal, no new inner subscription is started.
            if (!disposed && disposables.add(innerObserver)) {
                maybeSource.subscribe(innerObserver);
            }
        }

        @Override
        public void onSubscribe(Disposable disposable) {
            if (DisposableHelper.validate(upstream, disposable)) {
                upstream = disposable;
                actual.onSubscribe(this);
            }
        }

        /**
         * One per inner Maybe, held in disposables for cancellation and removed when it
         * terminates; it stores its own subscription as the referenced value.
         */
        final class InnerObserver extends AtomicReference<Disposable> implements MaybeObserver<R>, Disposable {
            private static final long serialVersionUID = -502562646270949838L;

            @Override
            public void dispose() {
                DisposableHelper.dispose(this);
            }

            @Override
            public boolean isDisposed() {
                return DisposableHelper.isDisposed(get());
            }

            @Override
            public void onComplete() {
                innerComplete(this);
            }

            @Override
            public void onError(Throwable th) {
                innerError(this, th);
            }

            @Override
            public void onSubscribe(Disposable disposable) {
                DisposableHelper.setOnce(this, disposable);
            }

            @Override
            public void onSuccess(R r) {
                innerSuccess(this, r);
            }
        }
    }
}
