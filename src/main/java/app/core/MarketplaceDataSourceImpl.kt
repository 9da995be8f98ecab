/*
 * Passes marketplace home page requests to MarketplaceApiService unchanged: the home page with no
 * arguments, and an extra page by its url with the given latitude and longitude. Results,
 * including null, come back as the service returns them.
 */
package app.core

import com.galtetia.one.marketplace.mvvm.data.models.HomeExtraPageModel
import com.galtetia.one.marketplace.mvvm.data.models.HomePageModel
import com.galtetia.one.marketplace.network.MarketplaceApiService

/**
 * Reads the home page content from the marketplace API.
 */
class MarketplaceDataSourceImpl(private val apiService: MarketplaceApiService) : MarketplaceDataSource {

    override suspend fun fetchHomePage(): Resource<HomePageModel>? = apiService.getHomepageContent()

    override suspend fun fetchExtraPage(url: String, latitude: Double, longitude: Double): Resource<HomeExtraPageModel>? =
        apiService.getHomepageSubContent(url, latitude, longitude)
}
