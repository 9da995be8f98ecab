/*
 * Observer contract for a subscription handle, a success value, an error, or completion.
 */
package app.core;

import io.reactivex.disposables.Disposable;

public interface SingleObserver<T> {

    void onSubscribe(Disposable d);

    void onSuccess(T t);

    void onError(Throwable e);

    void onComplete();
}
