package app.core

import com.galtetia.one.marketplace.mvvm.data.models.BalanceModel
import com.galtetia.one.marketplace.network.MarketplaceApiService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Reads the user's wallet balance from the marketplace API; the callback runs on the main thread.
 */
class SecondaryRepositoryImpl(private val apiService: MarketplaceApiService) : OrderSummaryData {

    override fun fetchBalance(callback: (Resource<BalanceModel>?) -> Unit) {
        CoroutineScope(Dispatchers.Main).launch {
            callback(apiService.getBalance())
        }
    }
}
