package app.core

import androidx.lifecycle.ViewModel
import com.galtetia.one.marketplace.mvvm.data.models.BalanceModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import javax.inject.Inject

/**
 * The signed-in user's balance on the marketplace home. When the backend no longer accepts the
 * session (HTTP 401), authState turns true and the home signs the user in again.
 */
class SecondaryViewModel @Inject constructor(private val balanceSource: OrderSummaryData) : ViewModel() {

    private val balanceState = MutableStateFlow<BalanceModel?>(null)
    private val loginNeeded = MutableStateFlow(false)

    val balance: StateFlow<BalanceModel?> = balanceState

    val authState: StateFlow<Boolean> = loginNeeded

    fun load() {
        if (!SessionManager.isLoggedIn()) {
            balanceState.value = null
            return
        }
        balanceSource.fetchBalance { resource ->
            when (resource?.status) {
                ResponseStatus.SUCCESS -> {
                    loginNeeded.value = false
                    balanceState.value = resource.data
                }
                ResponseStatus.ERROR -> loginNeeded.value = resource.code == UNAUTHORIZED
                else -> {}
            }
        }
    }

    /** The user asked to log in (from the home toolbar). */
    fun requestLogin() {
        loginNeeded.value = true
    }

    private companion object {
        const val UNAUTHORIZED = 401
    }
}
