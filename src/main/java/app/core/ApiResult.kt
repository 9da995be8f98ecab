package app.core

/**
 * The outcome of a backend call as the app's call adapters (CallAdapterFactory for suspend
 * functions, ErrorCallAdapterFactory for LiveData) deliver it: a [Resource] with the body, or
 * with the error body and the HTTP code.
 */
typealias ApiResult<T> = Resource<T>
