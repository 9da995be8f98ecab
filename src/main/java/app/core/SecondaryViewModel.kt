package app.core

import androidx.lifecycle.ViewModel
import com.galtetia.one.marketplace.mvvm.data.models.BalanceModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * The wallet balance on the home screen's toolbar. The balance is null until it loads (and when
 * it cannot, e.g. without a login); authState says true when the user asks to log in from there.
 */
class SecondaryViewModel @Inject constructor(
    private val orderSummaryData: OrderSummaryData
) : ViewModel() {

    private val balanceState = MutableStateFlow<BalanceModel?>(null)
    val balance: StateFlow<BalanceModel?> = balanceState.asStateFlow()

    private val loginRequests = MutableSharedFlow<Boolean>(extraBufferCapacity = 1)
    val authState: SharedFlow<Boolean> = loginRequests.asSharedFlow()

    /** Loads the balance again. */
    fun load() {
        orderSummaryData.fetchBalance { result ->
            balanceState.value = if (result?.status == ResponseStatus.SUCCESS) result.data else null
        }
    }

    fun requestLogin() {
        loginRequests.tryEmit(true)
    }
}
