/*
 * Keeps the latest emitted value. An error clears that value, records the throwable and calls
 * countDown.
 */
package app.core;

public final class ResultSubscriber<T> extends CountDownSubscriber<T> {
    @Override
    public void onError(Throwable throwable) {
        this.result = null;
        this.error = throwable;
        countDown();
    }

    @Override
    public void onNext(T t) {
        this.result = t;
    }
}
