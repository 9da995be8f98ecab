package app.core

import com.galtetia.one.marketplace.mvvm.data.models.AdsConfigsModel

/**
 * The ad slots of a page of the app (by the page's slug, e.g. "order_status").
 */
interface MarketplaceRepository {
    suspend fun fetchAdsConfigs(slug: String): Resource<AdsConfigsModel>
}
