package app.core

import com.galtetia.one.marketplace.mvvm.data.models.HomeExtraPageModel
import com.galtetia.one.marketplace.mvvm.data.models.HomePageModel

/**
 * The home page content of the marketplace: the page, and the extra pages its sections point at.
 */
interface MarketplaceDataSource {
    suspend fun fetchHomePage(): Resource<HomePageModel>?

    suspend fun fetchExtraPage(url: String, latitude: Double, longitude: Double): Resource<HomeExtraPageModel>?
}
