package com.galtetia.one.cards.api

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import app.core.ApiResult
import app.core.NetworkModule
import app.core.Resource
import com.galtetia.one.controller.SettingsController
import com.galtetia.one.net.ConfigurationManager
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import retrofit2.Call
import retrofit2.CallAdapter
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import java.util.concurrent.atomic.AtomicBoolean

/**
 * The cards and KYC backends of the selected country (its "pay" and "kyc" APIs in the country
 * configuration), called with the app's headers and session.
 */
object CardsApiClient {

    private val client: OkHttpClient by lazy {
        OkHttpClient.Builder().addInterceptor(NetworkModule.AppHeaderInterceptor()).build()
    }

    val cards: CardsApiService by lazy { retrofit(countryApis()?.getPayApi()).create(CardsApiService::class.java) }

    val kyc: KycApiService by lazy { retrofit(countryApis()?.getKycApi()).create(KycApiService::class.java) }

    private fun countryApis() = ConfigurationManager.getCountryConfigApis(
        SettingsController.getInstance().apiCountry, ConfigurationManager.ATTRIBUTE_API_URL
    )

    private fun retrofit(baseUrl: String?): Retrofit = Retrofit.Builder()
        .baseUrl(ConfigurationManager.ensureUrlEndsInSlash(baseUrl ?: ""))
        .client(client)
        .addConverterFactory(GsonConverterFactory.create())
        .addCallAdapterFactory(ApiResultCallAdapterFactory())
        .build()

    /** A JSON request body. */
    fun body(json: String): RequestBody = json.toRequestBody("application/json".toMediaType())
}

/**
 * Lets the API services return ApiResult<T>: as LiveData<ApiResult<T>>, whose call starts when
 * the LiveData gets its first observer, or from a suspend function. Either gives the body, or
 * the error body and the HTTP code, and never throws for a failed call.
 */
class ApiResultCallAdapterFactory : CallAdapter.Factory() {

    override fun get(returnType: Type, annotations: Array<Annotation>, retrofit: Retrofit): CallAdapter<*, *>? {
        val raw = getRawType(returnType)
        if ((raw != LiveData::class.java && raw != Call::class.java) || returnType !is ParameterizedType) return null
        val resultType = getParameterUpperBound(0, returnType)
        if (getRawType(resultType) != ApiResult::class.java || resultType !is ParameterizedType) return null
        val bodyType = getParameterUpperBound(0, resultType)
        return if (raw == LiveData::class.java) LiveDataAdapter<Any>(bodyType) else SuspendAdapter<Any>(bodyType)
    }

    private class LiveDataAdapter<T>(private val bodyType: Type) : CallAdapter<T, LiveData<ApiResult<T>>> {

        override fun responseType(): Type = bodyType

        override fun adapt(call: Call<T>): LiveData<ApiResult<T>> = object : LiveData<ApiResult<T>>() {
            private val started = AtomicBoolean(false)

            override fun onActive() {
                if (started.compareAndSet(false, true)) {
                    call.enqueue(object : Callback<T> {
                        override fun onResponse(call: Call<T>, response: Response<T>) = postValue(ApiResult.from(response))

                        override fun onFailure(call: Call<T>, t: Throwable) = postValue(ApiResult.from<T>(t))
                    })
                }
            }
        }
    }

    private class SuspendAdapter<T>(private val bodyType: Type) : CallAdapter<T, Call<ApiResult<T>>> {

        override fun responseType(): Type = bodyType

        override fun adapt(call: Call<T>): Call<ApiResult<T>> = ApiResultCall(call)
    }

    /** The call, answering with its ApiResult as a successful response. */
    private class ApiResultCall<T>(private val delegate: Call<T>) : Call<ApiResult<T>> {

        override fun enqueue(callback: Callback<ApiResult<T>>) = delegate.enqueue(object : Callback<T> {
            override fun onResponse(call: Call<T>, response: Response<T>) =
                callback.onResponse(this@ApiResultCall, Response.success(ApiResult.from(response)))

            override fun onFailure(call: Call<T>, t: Throwable) =
                callback.onResponse(this@ApiResultCall, Response.success(ApiResult.from<T>(t)))
        })

        override fun execute(): Response<ApiResult<T>> = Response.success(ApiResult.from(delegate.execute()))

        override fun clone(): Call<ApiResult<T>> = ApiResultCall(delegate.clone())

        override fun isExecuted() = delegate.isExecuted

        override fun cancel() = delegate.cancel()

        override fun isCanceled() = delegate.isCanceled

        override fun request(): okhttp3.Request = delegate.request()

        override fun timeout(): okio.Timeout = delegate.timeout()
    }
}

/** The call's outcome as a Resource: LOADING until it answers, then SUCCESS or ERROR. */
fun <T> LiveData<ApiResult<T>>.asResource(): LiveData<Resource<T>> = asResource { it }

fun <T, R> LiveData<ApiResult<T>>.asResource(transform: (T) -> R?): LiveData<Resource<R>> {
    val result = MediatorLiveData<Resource<R>>()
    result.value = Resource.loading(null)
    result.addSource(this) { answer ->
        result.value = if (answer.isSuccessful) {
            Resource.success(answer.data?.let(transform), answer.code)
        } else {
            Resource.error(answer.error, null, answer.code)
        }
    }
    return result
}
