package app.core

/**
 * The outcome of a backend call as the app's call adapters deliver it: SUCCESS with the parsed
 * body, or ERROR with the text of the error body (or of the failure) and the HTTP code (0 when
 * the request never got an answer).
 */
open class ApiResult<T>(
    val status: ResponseStatus,
    val data: T?,
    val error: String?,
    val code: Int
) {
    val isSuccessful: Boolean
        get() = status == ResponseStatus.SUCCESS

    companion object {
        @JvmStatic
        fun <T> success(data: T?, code: Int): ApiResult<T> = ApiResult(ResponseStatus.SUCCESS, data, null, code)

        @JvmStatic
        fun <T> error(error: String?, code: Int): ApiResult<T> = ApiResult(ResponseStatus.ERROR, null, error, code)

        /** The outcome of a Retrofit response: its body when successful, else its error body. */
        @JvmStatic
        fun <T> from(response: retrofit2.Response<T>): ApiResult<T> =
            if (response.isSuccessful) success(response.body(), response.code())
            else error(response.errorBody()?.string() ?: response.message(), response.code())

        /** A request that failed before any answer: no connection, timeout, unreadable body. */
        @JvmStatic
        fun <T> from(failure: Throwable): ApiResult<T> = error(failure.message ?: failure.toString(), 0)
    }
}
