/*
 * Plugs into Retrofit as a call adapter factory. get inspects a method's return type and, only for
 * LiveData<Resource<X>>, returns an adapter whose response type is X. Each call then becomes a
 * LiveData that enqueues the call on its first activation and posts one Resource built from either
 * the response or the failure.
 */
package app.core

import androidx.lifecycle.LiveData
import retrofit2.Call
import retrofit2.CallAdapter
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Lets an API method return LiveData<Resource<T>>: the request starts when the LiveData is first
 * observed, and its result (success or error, as CallAdapterFactory makes it) is posted once.
 */
class ErrorCallAdapterFactory : CallAdapter.Factory() {

    override fun get(returnType: Type, annotations: Array<out Annotation>, retrofit: Retrofit): CallAdapter<*, *>? {
        // Returning null lets Retrofit try its other factories. A raw LiveData without a type
        // argument is also declined.
        if (getRawType(returnType) != LiveData::class.java || returnType !is ParameterizedType) {
            return null
        }
        val resourceType = getParameterUpperBound(0, returnType)
        // The inner type must itself be a parameterized Resource: LiveData<Resource<User>> gives
        // the body type User.
        if (getRawType(resourceType) != Resource::class.java || resourceType !is ParameterizedType) {
            return null
        }
        val bodyType = getParameterUpperBound(0, resourceType)
        return object : CallAdapter<Any, LiveData<Resource<Any>>> {
            override fun responseType(): Type = bodyType

            override fun adapt(call: Call<Any>): LiveData<Resource<Any>> = object : LiveData<Resource<Any>>() {
                private val started = AtomicBoolean(false)

                override fun onActive() {
                    super.onActive()
                    // The flag makes the request run once. Reactivation after every observer has
                    // left does not enqueue it again.
                    if (started.compareAndSet(false, true)) {
                        call.enqueue(object : Callback<Any> {
                            override fun onResponse(call: Call<Any>, response: Response<Any>) {
                                postValue(CallAdapterFactory.toResource(response))
                            }

                            override fun onFailure(call: Call<Any>, t: Throwable) {
                                // A transport failure carries only the throwable's message, and
                                // the other two arguments are null.
                                postValue(Resource.error(t.message, null, null))
                            }
                        })
                    }
                }
            }
        }
    }
}
