package app.core

import com.galtetia.one.marketplace.mvvm.data.models.AdsConfigsModel
import com.galtetia.one.marketplace.network.MarketplaceApiService

/**
 * Reads the ad slots of a page from the marketplace API.
 */
class MarketplaceRepositoryImpl(private val apiService: MarketplaceApiService) : MarketplaceRepository {

    override suspend fun fetchAdsConfigs(slug: String): Resource<AdsConfigsModel> = apiService.getaAdsConfigs(slug)
}
