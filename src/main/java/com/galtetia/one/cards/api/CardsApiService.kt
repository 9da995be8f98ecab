package com.galtetia.one.cards.api

import androidx.lifecycle.LiveData
import com.google.gson.JsonElement
import app.core.ApiResult as ApiResponse
import com.galtetia.one.cards.models.CardBalance
import com.galtetia.one.cards.models.CardProducts
import com.galtetia.one.cards.models.CardTopUpTransaction
import com.galtetia.one.cards.models.CardTransactionElement
import com.galtetia.one.cards.models.CardUserStatus
import com.galtetia.one.cards.models.JPCardApplication
import com.galtetia.one.cards.models.JPCardApplications
import com.galtetia.one.cards.models.JPCards
import com.galtetia.one.cards.models.JPUserCardInfo
import com.galtetia.one.cards.models.KycCountries
import com.galtetia.one.model.GaltetiaResponse
import com.galtetia.one.model.form.DynamicFormOptions
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.Url

interface CardsApiService {

    /**
     * The LiveData form of this call needs a LiveData call adapter registered on the Retrofit
     * instance.
     */
    @GET("api/v2/user/status")
    fun getCardUserStatus(): LiveData<ApiResponse<CardUserStatus>>

    /**
     * Same endpoint as getCardUserStatus, as a suspend call for coroutines. The other *Sync
     * methods below pair with their LiveData counterparts in the same way.
     */
    @GET("api/v2/user/status")
    suspend fun getCardUserStatusSync(): ApiResponse<CardUserStatus>?

    @GET("api/v2/cards")
    fun getCardsInformation(): LiveData<ApiResponse<JPCards>>

    @GET("api/v2/cards")
    suspend fun getCardsInformationSync(): ApiResponse<JPCards>?

    @GET
    fun getFromUrl(@Url url: String?): LiveData<ApiResponse<DynamicFormOptions>>

    /** Returns the countries where cards are available */
    @GET("api/v2/regions/countries")
    fun fetchAvailableCountries(): LiveData<ApiResponse<KycCountries>>

    /** Returns the previously sent KYC information */
    @POST("api/v2/user/kyc/application")
    fun fetchKycInformation(@Body body: RequestBody?): LiveData<ApiResponse<JsonElement>>

    /** Restarts the KYC from the beginning */
    @POST("api/v2/user/kyc/confirm-expiration")
    fun restartKyc(@Body body: RequestBody?): LiveData<ApiResponse<CardUserStatus>>

    @POST("api/v2/user/kyc/confirm-expiration")
    suspend fun restartKycSync(@Body body: RequestBody?): ApiResponse<CardUserStatus>?

    /** Sends the KYC information */
    @POST("api/v2/user/kyc")
    fun sendKycInformation(@Body body: RequestBody?): LiveData<ApiResponse<JsonElement>>

    /** Sets the card product on the user account */
    @POST("api/v2/applications")
    fun setCardProduct(@Body body: RequestBody?): LiveData<ApiResponse<JPCardApplication>>

    @POST("api/v2/applications")
    suspend fun setCardProductSync(@Body body: RequestBody?): ApiResponse<JPCardApplication>?

    /** Retrieves the relevant information for the user to make an address selection */
    @POST("api/v2/applications/delivery-address/form")
    fun fetchAddressInfo(@Body body: RequestBody?): LiveData<ApiResponse<JsonElement>>

    /** Updates the delivery address on the user account */
    @POST("api/v2/applications/delivery-address")
    fun updateAddressInfo(@Body body: RequestBody?): LiveData<ApiResponse<GaltetiaResponse>>

    /** Performs user delivery address confirmation */
    @POST("api/v2/applications/delivery-address/confirmation")
    fun confirmAddressInfo(@Body body: RequestBody?): LiveData<ApiResponse<CardUserStatus>>

    /** Retrieves the user card on boarding requirements */
    @POST("api/v2/user/onboarding")
    fun getCardUserOnBoarding(@Body body: RequestBody?): LiveData<ApiResponse<GaltetiaResponse>>

    /** Retrieves the user card information */
    @GET("api/v2/cards/{cardId}/detail")
    fun getCardInformation(@Path("cardId") cardId: String): LiveData<ApiResponse<JPUserCardInfo>>

    @GET("api/v2/cards/{cardId}/detail")
    suspend fun getCardInformationSync(@Path("cardId") cardId: String): ApiResponse<JPUserCardInfo>?

    /** Retrieves the user card outstanding balance. */
    @GET("api/v2/cards/{cardId}/balance")
    fun getCardBalance(@Path("cardId") cardId: String?): LiveData<ApiResponse<CardBalance>>

    /**
     * Retrofit rejects a null cardId here despite the nullable type, so check it before calling.
     */
    @GET("api/v2/cards/{cardId}/balance")
    suspend fun getCardBalanceSync(@Path("cardId") cardId: String?): ApiResponse<CardBalance>?

    /** Blocks or unblocks the card. */
    @POST("api/v2/cards/{cardId}/block-unblock")
    fun blockUnblockCard(@Path("cardId") cardId: String, @Body body: RequestBody?): LiveData<ApiResponse<GaltetiaResponse>>

    /**
     * Same endpoint as blockUnblockCard. Because the path is the same for both actions, the body
     * decides whether to block or unblock.
     */
    @POST("api/v2/cards/{cardId}/block-unblock")
    suspend fun blockUnblockCardSync(@Path("cardId") cardId: String, @Body body: RequestBody?): ApiResponse<GaltetiaResponse>?

    /** Gets user card activation form */
    @POST("api/v2/cards/activation/form")
    fun getCardActivationForm(@Body body: RequestBody?): LiveData<ApiResponse<GaltetiaResponse>>

    /** Gets card application list of current user */
    @GET("api/v2/applications")
    fun getCardApplications(): LiveData<ApiResponse<JPCardApplications>>

    @GET("api/v2/applications")
    suspend fun getCardApplicationsSync(): ApiResponse<JPCardApplications>?

    /** Gets the user details for all the application fields which requires user's confirmation*/
    @POST("api/v2/applications/details/form")
    fun fetchCardApplicationDetailsForm(@Body body: RequestBody?): LiveData<ApiResponse<GaltetiaResponse>>

    /** Submits the user details for all the application fields which requires user's confirmation*/
    @POST("api/v2/applications/details/confirmation")
    fun submitCardApplicationDetailsForm(@Body body: RequestBody?): LiveData<ApiResponse<CardUserStatus>>

    /** Sends user early adopter response */
    @POST("api/v2/user/early-adopter")
    fun userEarlyAdopter(@Body body: RequestBody?): LiveData<ApiResponse<GaltetiaResponse>>

    /** Gets the first top up form */
    @POST("api/v2/applications/first-topup/form")
    fun fetchFirstTopUpForm(@Body body: RequestBody?): LiveData<ApiResponse<GaltetiaResponse>>

    /** Submits the first top up form */
    @POST("api/v2/applications/first-topup")
    fun submitFirstTopUpForm(@Body body: RequestBody?): LiveData<ApiResponse<CardTopUpTransaction>>

    /** Gets the normal top up form */
    @POST("api/v2/cards/topup/form")
    fun fetchNormalTopUpForm(@Body body: RequestBody?): LiveData<ApiResponse<GaltetiaResponse>>

    /** Submits the normal top up form */
    @POST("api/v2/cards/topup")
    fun submitNormalTopUpForm(@Body body: RequestBody?): LiveData<ApiResponse<CardTopUpTransaction>>

    /** Cancels current application */
    @POST("api/v2/applications/cancel")
    fun cancelApplication(@Body body: RequestBody?): LiveData<ApiResponse<JPCardApplication>>

    /**
     * Suspend form of cancelApplication on the same endpoint.
     */
    @POST("api/v2/applications/cancel")
    suspend fun cancelApplicationSync(@Body body: RequestBody?): ApiResponse<JPCardApplication>?

    /** Gets card transactions */
    @POST("transactions/api/v1/cards/transactions/history")
    fun getNewCardTransactions(@Body body: RequestBody?): LiveData<ApiResponse<List<CardTransactionElement>>>

    /**
     * Uses the transactions/api/v1 prefix instead of api/v2. The body is parsed as a bare JSON
     * array of transactions.
     */
    @POST("transactions/api/v1/cards/transactions/history")
    suspend fun getNewCardTransactionsSync(@Body body: RequestBody?): ApiResponse<List<CardTransactionElement>>?

    @GET("api/v2/products")
    fun getCardProducts(@Query("type") type: String?): LiveData<ApiResponse<CardProducts>>

    /**
     * A null type leaves out the query parameter, so the request goes to api/v2/products with no
     * type filter.
     */
    @GET("api/v2/products")
    suspend fun getCardProductsSync(@Query("type") type: String?): ApiResponse<CardProducts>?

    @POST("api/v2/cards/{cardId}/change-pin/form")
    suspend fun getCardChangePinFormSync(@Path("cardId") cardId: String, @Body body: RequestBody?): ApiResponse<GaltetiaResponse>?
}
