/*
 * Declares a Retrofit GET endpoint that fetches the user's BNPL status as a result-wrapped DTO.
 */
package com.galtetia.one.bnpl.data.remote.api

import com.galtetia.one.bnpl.data.remote.dto.BnplUserStatusDto
import retrofit2.http.GET
import app.core.ApiResult as NetworkResponse

interface BnplApiService {

    @GET("api/v1/user/status")
    suspend fun getBnplUserStatus(): NetworkResponse<BnplUserStatusDto>
}
