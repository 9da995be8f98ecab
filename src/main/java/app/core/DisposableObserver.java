package app.core;

import java.util.concurrent.atomic.AtomicReference;

/**
 * An Observer that forwards all events downstream and disposes both its upstream and an attached
 * resource when it terminates or is disposed.
 *
 * @param <T> the value type
 */
public final class DisposableObserver<T> extends
        AtomicReference<Disposable> implements Observer<T>, Disposable {

  private static final long serialVersionUID = -8612022020200669122L;

  /**
   * The upstream subscription is kept here. The attached resource is kept in this object itself,
   * which is the AtomicReference.
   */
  final AtomicReference<Disposable> upstream = new AtomicReference<Disposable>();

  final Observer<? super T> downstream;

  public DisposableObserver(Observer<? super T> downstream) {
    this.downstream = downstream;
  }

  @Override
  public void onSubscribe(Disposable d) {
    // Only the first upstream is accepted. Downstream is told about the subscription once, and it
    // receives this observer as its Disposable.
    if (DisposableHelper.setOnce(this.upstream, d)) {
      downstream.onSubscribe(this);
    }
  }

  @Override
  public void onNext(T t) {
    downstream.onNext(t);
  }

  @Override
  public void onComplete() {
    // Both references are disposed before the terminal event goes downstream, so they are released
    // even if downstream throws.
    dispose();
    downstream.onComplete();
  }

  @Override
  public void onError(Throwable t) {
    dispose();

    downstream.onError(t);
  }

  public void setResource(Disposable resource){
    // The stored resource is disposed together with upstream by dispose().
    DisposableHelper.set(this,resource);
  }

  @Override
  public void dispose() {
    DisposableHelper.dispose(upstream);
    DisposableHelper.dispose(this);
  }

}
