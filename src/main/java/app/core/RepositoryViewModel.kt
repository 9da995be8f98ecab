package app.core

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * The ad slots of the page a screen shows: trackView(slug) loads them, and statusFlow says
 * LOADING, then SUCCESS with the AdsConfigsModel or ERROR with the error body.
 */
class RepositoryViewModel @Inject constructor(
    private val repository: MarketplaceRepository
) : ViewModel() {

    private val status = MutableStateFlow<Pair<StatusState.Status, Any?>>(Pair(StatusState.Status.LOADING, null))
    val statusFlow: StateFlow<Pair<StatusState.Status, Any?>> = status.asStateFlow()

    fun trackView(slug: String) {
        viewModelScope.launch {
            val result = repository.fetchAdsConfigs(slug)
            status.value = if (result.status == ResponseStatus.SUCCESS && result.data != null) {
                Pair(StatusState.Status.SUCCESS, result.data)
            } else {
                Pair(StatusState.Status.ERROR, result.error)
            }
        }
    }
}
