/*
 * Declares a subscriber that receives a subscription handle, then items, then an error or
 * completion.
 */
package app.core;

public interface Subscriber<T> {

    void onSubscribe(SubscriptionHandle subscription);

    void onNext(T t);

    void onError(Throwable throwable);

    void onComplete();
}
