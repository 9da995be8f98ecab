package app.core

/**
 * The outcome of a request of the app: the loaded value, or the error response.
 */
interface ResultCallback<T, E> {
    fun onSuccess(data: T?)

    fun onError(error: E?)
}
