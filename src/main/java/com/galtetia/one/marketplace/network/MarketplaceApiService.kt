/*
 * Retrofit endpoints for marketplace homepage content, ads settings, extra homepage sections and
 * the balance; each suspend function returns its model wrapped in ApiResult, so callers run them
 * inside a coroutine.
 */
package com.galtetia.one.marketplace.network

import app.core.ApiResult
import com.galtetia.one.marketplace.mvvm.data.models.AdsConfigsModel
import com.galtetia.one.marketplace.mvvm.data.models.BalanceModel
import com.galtetia.one.marketplace.mvvm.data.models.HomeExtraPageModel
import com.galtetia.one.marketplace.mvvm.data.models.HomePageModel
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

interface MarketplaceApiService {

    @GET("v4/cms/homepage")
    suspend fun getHomepageContent(): ApiResult<HomePageModel>

    @GET("v3/cms/ads/{slug}")
    suspend fun getaAdsConfigs(@Path("slug", encoded = true) slug: String?): ApiResult<AdsConfigsModel>

    /**
     * url is inserted unencoded, so it may contain slashes; null coordinates are left out of the
     * query.
     */
    @GET("v3/{url}")
    suspend fun getHomepageSubContent(
        @Path("url", encoded = true) url: String?,
        @Query("latitude") latitude: Double?,
        @Query("longitude") longitude: Double?
    ): ApiResult<HomeExtraPageModel>

    @GET("v1/balance")
    suspend fun getBalance(): ApiResult<BalanceModel>
}
