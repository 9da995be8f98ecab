/*
 * Declares the Retrofit calls for the user's allergies, diseases, medications, referrals and
 * reports. Reads return a Single of a list wrapper, creates and updates return a Single of the
 * saved item's response, and deletes return a Completable that only signals success or failure.
 * Every method takes the Authorization value as its first argument except getReports, where the
 * URL comes first.
 */
package com.seldano.chat.data.webservices.endpoints

import com.seldano.chat.data.webservices.entities.ExternalAllergy
import com.seldano.chat.data.webservices.entities.ExternalDisease
import com.seldano.chat.data.webservices.entities.ExternalMedication
import com.seldano.chat.data.webservices.entities.GetAllergiesResponse
import com.seldano.chat.data.webservices.entities.GetDiseasesResponse
import com.seldano.chat.data.webservices.entities.GetMedicationsResponse
import com.seldano.chat.data.webservices.entities.GetReferralsResponse
import com.seldano.chat.data.webservices.entities.GetReportsResponse
import com.seldano.chat.data.webservices.entities.PostAllergyResponse
import com.seldano.chat.data.webservices.entities.PostDiseaseResponse
import com.seldano.chat.data.webservices.entities.PostMedicationResponse
import io.reactivex.Completable
import io.reactivex.Single
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.Url

/**
 * The user's medical history on the medical chat service; each call carries "Bearer <jwt>".
 */
interface MedicalHistoryApi {

    @GET("customers/v1/medical-history/allergies")
    fun getAllergies(@Header("Authorization") token: String): Single<GetAllergiesResponse>

    /**
     * Sent as a form-encoded body, unlike the other writes, which send JSON; Retrofit leaves out
     * the details field when it is null.
     */
    @FormUrlEncoded
    @POST("customers/v1/medical-history/allergies")
    fun postAllergy(
        @Header("Authorization") token: String,
        @Field("name") name: String,
        @Field("severity") severity: String,
        @Field("details") details: String?,
    ): Single<PostAllergyResponse>

    /**
     * The path id picks the record to replace; the body carries the whole allergy, its own id
     * included.
     */
    @PUT("customers/v1/medical-history/allergies/{id}")
    fun putAllergy(@Header("Authorization") token: String, @Path("id") id: Long, @Body allergy: ExternalAllergy): Single<PostAllergyResponse>

    @DELETE("customers/v1/medical-history/allergies/{id}")
    fun deleteAllergy(@Header("Authorization") token: String, @Path("id") id: Long): Completable

    @GET("customers/v1/medical-history/diseases")
    fun getDiseases(@Header("Authorization") token: String): Single<GetDiseasesResponse>

    @POST("customers/v1/medical-history/diseases")
    fun postDisease(@Header("Authorization") token: String, @Body disease: ExternalDisease): Single<PostDiseaseResponse>

    @PUT("customers/v1/medical-history/diseases/{id}")
    fun putDisease(@Header("Authorization") token: String, @Path("id") id: Long, @Body disease: ExternalDisease): Single<PostDiseaseResponse>

    @DELETE("customers/v1/medical-history/diseases/{id}")
    fun deleteDisease(@Header("Authorization") token: String, @Path("id") id: Long): Completable

    /**
     * The only read that names the user, by hash as external_id; Retrofit omits each null sort,
     * order or limit from the query.
     */
    @GET("customers/v1/medical-history/medications")
    fun getMedications(
        @Header("Authorization") token: String,
        @Query("external_id") userHash: String,
        @Query("sort") sort: String?,
        @Query("order") order: String?,
        @Query("limit") limit: Int?,
    ): Single<GetMedicationsResponse>

    @POST("customers/v1/medical-history/medications")
    fun postMedication(@Header("Authorization") token: String, @Body medication: ExternalMedication): Single<PostMedicationResponse>

    @PUT("customers/v1/medical-history/medications/{id}")
    fun putMedication(@Header("Authorization") token: String, @Path("id") id: Long, @Body medication: ExternalMedication): Single<PostMedicationResponse>

    @DELETE("customers/v1/medical-history/medications/{id}")
    fun deleteMedication(@Header("Authorization") token: String, @Path("id") id: Long): Completable

    /**
     * Referrals are read from the derivations path.
     */
    @GET("customers/v1/medical-history/derivations")
    fun getReferrals(@Header("Authorization") token: String): Single<GetReferralsResponse>

    /**
     * There is no fixed path: the caller gives the URL, and Retrofit resolves a relative one
     * against the base URL.
     */
    @GET
    fun getReports(@Url url: String, @Header("Authorization") token: String): Single<GetReportsResponse>
}
