package com.galtetia.one.cards.api

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import app.core.CallAdapterFactory
import app.core.ErrorCallAdapterFactory
import app.core.NetworkModule
import app.core.Resource
import com.galtetia.one.controller.SettingsController
import com.galtetia.one.net.ConfigurationManager
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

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
        .addCallAdapterFactory(ErrorCallAdapterFactory())
        .addCallAdapterFactory(CallAdapterFactory())
        .build()

    /** A JSON request body. */
    fun body(json: String): RequestBody = json.toRequestBody("application/json".toMediaType())
}

/** The call's outcome: LOADING until it answers, then SUCCESS or ERROR. */
fun <T> LiveData<Resource<T>>.asResource(): LiveData<Resource<T>> = asResource { it }

/** The same, with the body turned into what the screen shows. */
fun <T, R> LiveData<Resource<T>>.asResource(transform: (T) -> R?): LiveData<Resource<R>> {
    val result = MediatorLiveData<Resource<R>>()
    result.value = Resource.loading()
    result.addSource(this) { answer ->
        result.value = Resource(answer.status, answer.data?.let(transform), answer.message, answer.error, answer.code)
    }
    return result
}
