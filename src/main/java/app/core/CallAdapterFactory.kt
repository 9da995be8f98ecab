package app.core

import okhttp3.Request
import okio.Timeout
import retrofit2.Call
import retrofit2.CallAdapter
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

/**
 * Lets an API method (a suspend function) return Resource<T>: a 2xx response gives a success with
 * the body, any other response an error with the error body (as message and error) and the HTTP
 * code, a failed connection an error with the exception's message.
 */
class CallAdapterFactory : CallAdapter.Factory() {

    override fun get(returnType: Type, annotations: Array<out Annotation>, retrofit: Retrofit): CallAdapter<*, *>? {
        if (getRawType(returnType) != Call::class.java || returnType !is ParameterizedType) {
            return null
        }
        val resourceType = getParameterUpperBound(0, returnType)
        if (getRawType(resourceType) != Resource::class.java || resourceType !is ParameterizedType) {
            return null
        }
        val bodyType = getParameterUpperBound(0, resourceType)
        return object : CallAdapter<Any, Call<Resource<Any>>> {
            override fun responseType(): Type = bodyType

            override fun adapt(call: Call<Any>): Call<Resource<Any>> = ResourceCall(call)
        }
    }

    private class ResourceCall<T>(private val delegate: Call<T>) : Call<Resource<T>> {

        override fun enqueue(callback: Callback<Resource<T>>) {
            delegate.enqueue(object : Callback<T> {
                override fun onResponse(call: Call<T>, response: Response<T>) {
                    callback.onResponse(this@ResourceCall, Response.success(toResource(response)))
                }

                override fun onFailure(call: Call<T>, t: Throwable) {
                    callback.onResponse(this@ResourceCall, Response.success(Resource.error(t.message, null, null)))
                }
            })
        }

        override fun execute(): Response<Resource<T>> = Response.success(toResource(delegate.execute()))

        override fun isExecuted(): Boolean = delegate.isExecuted

        override fun cancel() = delegate.cancel()

        override fun isCanceled(): Boolean = delegate.isCanceled

        override fun clone(): Call<Resource<T>> = ResourceCall(delegate.clone())

        override fun request(): Request = delegate.request()

        override fun timeout(): Timeout = delegate.timeout()
    }

    companion object {
        /** The response as a Resource (see the class comment). */
        @JvmStatic
        fun <T> toResource(response: Response<T>): Resource<T> =
            if (response.isSuccessful) {
                Resource.success(response.body(), response.code())
            } else {
                val errorBody = response.errorBody()?.string()
                Resource.error(errorBody ?: response.message(), errorBody, response.code())
            }
    }
}
