package com.galtetia.login;

/**
 * Outcome of an account request: onSuccess for an accepted response, onResponse (sign-in) or
 * onFailure (registration) for a response carrying errors, onError for a request that failed.
 * onComplete and onFinish close a flow that ends without a response to report.
 */
public interface LoginListener<T> {
    default void onSuccess(T response) {
    }

    default void onResponse(T response) {
    }

    default void onFailure(T response) {
    }

    default void onError(Throwable error) {
    }

    default void onComplete() {
    }

    default void onFinish() {
    }
}
