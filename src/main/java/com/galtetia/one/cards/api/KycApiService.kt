/*
 * Declares the KYC endpoints as a Retrofit interface. The first call uploads three image parts
 * (front, back and selfie) plus optional named text fields as one multipart request, and the other
 * two post a JSON body. Each call returns a LiveData result that holds the raw JSON, so callers
 * parse it themselves.
 */
package com.galtetia.one.cards.api

import androidx.lifecycle.LiveData
import com.google.gson.JsonElement
import app.core.ApiResult as ApiResponse
import kotlin.jvm.JvmSuppressWildcards
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.PartMap

interface KycApiService {

    /**
     * JvmSuppressWildcards keeps the part map typed as exactly RequestBody rather than a wildcard,
     * which Retrofit's parameter parsing needs.
     */
    @POST("api/v1/mobile/kyc")
    @JvmSuppressWildcards
    @Multipart
    fun sendKycInfo(
        @Part front: MultipartBody.Part,
        @Part back: MultipartBody.Part,
        @Part selfie: MultipartBody.Part,
        @PartMap map: Map<String, RequestBody>?
    ): LiveData<ApiResponse<JsonElement>>

    /** Returns the OCR token */
    @POST("api/v1/mobile/kyc/ocr/token")
    fun fetchKycOcrInformation(@Body body: RequestBody?): LiveData<ApiResponse<JsonElement>>

    /** Confirms the KYC information and starts the application */
    @POST("api/v1/mobile/kyc/application/start")
    fun confirmKycSendOcrInformation(@Body body: RequestBody?): LiveData<ApiResponse<JsonElement>>
}
