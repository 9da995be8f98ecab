package app.core

/**
 * A value loaded from the network with its state: loading, loaded (data) or failed (the error
 * body as message, and the HTTP code).
 */
data class Resource<out T>(val status: Status, val data: T?, val message: String?, val code: Int = 0) {

    enum class Status {
        SUCCESS,
        ERROR,
        LOADING
    }

    /** The error body of a failed load. */
    val errorBody: String?
        get() = message

    fun error(): String? = message

    companion object {
        @JvmStatic
        fun <T> success(data: T?, code: Int = 200): Resource<T> = Resource(Status.SUCCESS, data, null, code)

        @JvmStatic
        fun <T> error(message: String?, data: T?, code: Int = 0): Resource<T> = Resource(Status.ERROR, data, message, code)

        @JvmStatic
        fun <T> loading(data: T?): Resource<T> = Resource(Status.LOADING, data, null)
    }
}

/** The state of a {@link Resource}. */
typealias ResourceStatus = Resource.Status
