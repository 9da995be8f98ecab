/*
 * Retrofit suspend endpoints: a fixed homepage request, then sub-content fetched from a
 * caller-supplied path with optional coordinates.
 */
package com.galtetia.one.marketplace

import common.ApiResponse

import com.galtetia.one.marketplace.models.HomeExtraPageModel
import com.galtetia.one.marketplace.models.HomePageModel

import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

interface MarketplaceApiService {
    @GET("cms/homepage")
    suspend fun getHomepageContent(): ApiResponse<HomePageModel>

    /**
     * With encoded = true, the slashes in url are kept, so it can span several path segments.
     */
    @GET("{url}")
    suspend fun getHomepageSubContent(
        @Path("url", encoded = true) url: String?,
        @Query("latitude") latitude: Double?,
        @Query("longitude") longitude: Double?
    ): ApiResponse<HomeExtraPageModel>
}
