package app.core

import com.galtetia.one.marketplace.mvvm.data.models.BalanceModel

/**
 * The signed-in user's balance as the order screens read it. The callback gets a SUCCESS resource
 * with the balance, or an ERROR one.
 */
interface OrderSummaryData {
    fun fetchBalance(callback: (Resource<BalanceModel>?) -> Unit)
}
