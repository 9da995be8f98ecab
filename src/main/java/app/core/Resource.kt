package app.core

/**
 * A value loaded from the network with its state: loading, loaded (data) or failed (a message,
 * the error body and the HTTP code).
 */
data class Resource<out T>(
    val status: ResponseStatus,
    val data: T?,
    val message: String? = null,
    val error: String? = null,
    val code: Int? = null
) {

    /** The error body of a failed load. */
    val errorBody: String?
        get() = error

    companion object {
        @JvmStatic
        fun <T> success(data: T?, code: Int? = null): Resource<T> = Resource(ResponseStatus.SUCCESS, data, code = code)

        @JvmStatic
        fun <T> error(message: String?, error: String?, code: Int?, data: T? = null): Resource<T> =
            Resource(ResponseStatus.ERROR, data, message, error, code)

        @JvmStatic
        fun <T> loading(data: T? = null): Resource<T> = Resource(ResponseStatus.LOADING, data)
    }
}

/** The state of a {@link Resource} (the app's response states). */
typealias ResourceStatus = ResponseStatus
