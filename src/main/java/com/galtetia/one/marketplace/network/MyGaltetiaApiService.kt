/*
 * Exchanges an authorization code and its PKCE verifier for a LoginModel, posting the three values
 * as a form-encoded body rather than JSON.
 */
package com.galtetia.one.marketplace.network

import app.core.ApiResult
import com.galtetia.one.marketplace.mvvm.data.models.LoginModel
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface MyGaltetiaApiService {

    @POST("v3/session-management/login")
    @FormUrlEncoded
    suspend fun login(@Field("code") code: String, @Field("code_verifier") codeVerifier: String, @Field("redirect_uri") redirectUri: String): ApiResult<LoginModel>
}
