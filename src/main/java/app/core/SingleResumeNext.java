/*
 * Subscribes to the source and, if it fails, subscribes to a fallback source chosen by
 * resumeFunction from the error. The fallback's result goes to the same downstream observer. The
 * inner observer holds the current upstream Disposable as its AtomicReference value, so disposing
 * the downstream's handle disposes that upstream. If resumeFunction throws or returns null, the
 * downstream gets a CompositeException that holds both errors.
 */
package app.core;

import io.reactivex.exceptions.CompositeException;

import java.util.concurrent.atomic.AtomicReference;

public final class SingleResumeNext<T> extends RequestSingle<T> {
    final ResultSource<? extends T> source;
    final ResponseMapper<? super Throwable, ? extends ResultSource<? extends T>> resumeFunction;
    
    public SingleResumeNext(final ResultSource<? extends T> source, final ResponseMapper<? super Throwable, ? extends ResultSource<? extends T>> resumeFunction) {
        this.source = source;
        this.resumeFunction = resumeFunction;
    }
    
    @Override
    protected void subscribeActual(final SingleResultObserver<? super T> observer) {
        this.source.subscribe(new ResumeNextObserver<>(observer, this.resumeFunction));
    }
    
    static final class ResumeNextObserver<T> extends AtomicReference<Disposable> implements SingleResultObserver<T>, Disposable
    {
        /**
         * Needed because AtomicReference is Serializable.
         */
        private static final long serialVersionUID = -5314538511045349925L;
        final SingleResultObserver<? super T> downstream;
        final ResponseMapper<? super Throwable, ? extends ResultSource<? extends T>> resumeFunction;
        
        ResumeNextObserver(final SingleResultObserver<? super T> downstream, final ResponseMapper<? super Throwable, ? extends ResultSource<? extends T>> resumeFunction) {
            this.downstream = downstream;
            this.resumeFunction = resumeFunction;
        }
        
        @Override
        public void dispose() {
            DisposableRefs.dispose(this);
        }
        
    @Override
        public void onError(final Throwable t) {
            final ResultSource next;
            try {
                // A null fallback makes requireNonNull throw with this message, which the catch
                // below turns into a composite error.
                next = NullChecks.requireNonNull(this.resumeFunction.apply(t), "The nextFunction returned a null SingleSource.");
            }
            catch (Throwable t2) {
                // Fatal errors are rethrown here instead of being delivered downstream.
                FatalErrors.throwIfFatal(t2);
                this.downstream.onError(new CompositeException(t, t2));
                return;
            }
            // The fallback's result is forwarded through ForwardingObserver, which also receives
            // this observer along with the same downstream.
            next.subscribe(new ForwardingObserver<T>(this, this.downstream));
        }
        
    @Override
        public void onSubscribe(final Disposable disposable) {
            // setOnce accepts only the first disposable, and only then is downstream given this
            // observer as its handle.
            if (DisposableRefs.setOnce(this, disposable)) {
                this.downstream.onSubscribe(this);
            }
        }
        
        @Override
        public void onSuccess(final T t) {
            this.downstream.onSuccess(t);
        }
    }
}
