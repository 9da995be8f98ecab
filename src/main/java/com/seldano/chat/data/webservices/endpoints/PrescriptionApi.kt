/*
 * Retrofit call for the user's latest prescription, wrapped in the service's data envelope.
 */
package com.seldano.chat.data.webservices.endpoints

import com.seldano.chat.data.webservices.ApiReponse
import com.seldano.chat.data.webservices.entities.PrescriptionResponse
import io.reactivex.Single
import retrofit2.http.GET
import retrofit2.http.Header

interface PrescriptionApi {
    @GET("customers/v1/prescriptions/latest")
    fun getPrescription(@Header("Authorization") token: String): Single<ApiReponse<PrescriptionResponse>>
}
