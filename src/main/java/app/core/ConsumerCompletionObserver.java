/*
 * Completion observer that runs an error consumer or a completion action when the upstream
 * finishes, and acts as its own Disposable by holding the upstream's handle in its atomic
 * reference. onSubscribe stores that handle once, and onComplete and onError then mark the
 * reference disposed.
 */
package app.core;

import io.reactivex.exceptions.OnErrorNotImplementedException;

import java.util.concurrent.atomic.AtomicReference;

public final class ConsumerCompletionObserver extends AtomicReference<Disposable> implements CompletionObserver, Disposable, ValueConsumer<Throwable> {
   private static final long serialVersionUID = -4361286194466301354L;
   final Action onComplete;
   final ValueConsumer<? super Throwable> onError;

   public ConsumerCompletionObserver(ValueConsumer<? super Throwable> onError, Action onComplete) {
      this.onError = onError;
      this.onComplete = onComplete;
   }

   @Override
   public void accept(Throwable error) {
      // When this object itself serves as the error consumer, errors reach the global hook wrapped
      // as not implemented.
      RxHooks.onError(new OnErrorNotImplementedException(error));
   }

   @Override
   public void dispose() {
      DisposableRefs.dispose(this);
   }

   @Override
   public void onComplete() {
      try {
         this.onComplete.run();
      } catch (Throwable e) {
         // Fatal errors are rethrown; other failures of the callback go to the global hook so the
         // terminal signal still completes.
         FatalErrors.throwIfFatal(e);
         RxHooks.onError(e);
      }

      // lazySet swaps in the disposed marker without a full memory barrier; the old upstream
      // handle is replaced, not disposed.
      this.lazySet(DisposableRefs.DISPOSED);
   }

   @Override
   public void onError(Throwable error) {
      try {
         this.onError.accept(error);
      } catch (Throwable e) {
         FatalErrors.throwIfFatal(e);
         RxHooks.onError(e);
      }

      this.lazySet(DisposableRefs.DISPOSED);
   }

   @Override
   public void onSubscribe(Disposable disposable) {
      DisposableRefs.setOnce(this, disposable);
   }
}
