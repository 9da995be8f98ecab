/*
 * Holds home-screen state as flows: the home page, load and error flags, extra pages by card
 * position with their loading flags, a loaded-page count and an expanded position. refreshHomePage
 * fetches the home page through the injected data source, then clears the loading flag 300 ms
 * later on a Timer thread via ResetLoadingTask. requestExtraPage and retryExtraPage mark a
 * position as loading before launching loadExtraPage, which stores the page or an error
 * placeholder and clears that flag. Cards and contents pass through channels to collectors, and
 * trackView and trackClick send promotion dimensions to Tracker.
 */
package app.core

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.galtetia.one.GaltetiaOneApp
import com.galtetia.one.controller.SettingsController
import com.galtetia.one.marketplace.mvvm.data.models.HomeExtraPageModel
import com.galtetia.one.marketplace.mvvm.data.models.HomePageModel
import com.galtetia.one.model.GaltetiaOneErrorResponse
import com.galtetia.one.tracking.trackObjects.ActionTrackObject
import com.galtetia.one.ui.i18n.Dictionary
import java.util.Timer
import java.util.TimerTask
import javax.inject.Inject
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch

class CardActions @Inject constructor(
    private val homeContentRepo: MarketplaceDataSource
) : ViewModel() {

    /**
     * Internal rather than private so ResetLoadingTask can set it back to false.
     */
    internal val loadingState = MutableStateFlow(false)
    private val loadFailed = MutableStateFlow(false)
    /**
     * -1 means no position is expanded; it changes only when a loaded extra page has no content.
     */
    private val expandedPositionState = MutableStateFlow(-1)
    /**
     * A Channel built with no capacity is a rendezvous channel, so send suspends until a collector
     * takes the value, and each value reaches just one collector.
     */
    private val homeCardChannel = Channel<HomeCard>()

    private val homeContentChannel = Channel<HomeContent>()

    /**
     * Keyed by card position; loadExtraPage and retryExtraPage change this same map instance in
     * place instead of assigning a new one.
     */
    private val extraPagesState = MutableStateFlow<MutableMap<Int, HomeExtraPageModel>>(LinkedHashMap())
    /**
     * Replaced with a modified copy on each change, so the StateFlow sees a new value.
     */
    private val loadingExtraPagesState = MutableStateFlow<Map<Int, Boolean>>(LinkedHashMap())
    private val loadedExtraPagesCountState = MutableStateFlow(0)

    private val homePageState = MutableStateFlow(HomePageModel(ArrayList()))

    fun getIsLoading(): StateFlow<Boolean> = loadingState.asStateFlow()
    fun getHasLoadError(): StateFlow<Boolean> = loadFailed.asStateFlow()
    fun getSelectedPosition(): StateFlow<Int> = expandedPositionState.asStateFlow()
    fun getHomeCards(): Flow<HomeCard> = homeCardChannel.receiveAsFlow()
    fun getHomeContents(): Flow<HomeContent> = homeContentChannel.receiveAsFlow()
    fun getExtraPages(): StateFlow<MutableMap<Int, HomeExtraPageModel>> = extraPagesState
    fun getLoadingExtraPages(): StateFlow<Map<Int, Boolean>> = loadingExtraPagesState
    fun getLoadedExtraPageCount(): StateFlow<Int> = loadedExtraPagesCountState
    fun getHomePage(): StateFlow<HomePageModel> = homePageState

    fun refreshHomePage() {
        viewModelScope.launch {
            // The flag stays true while loadHomePage suspends on the fetch, plus the 300 ms delay
            // below.
            loadingState.value = true
            loadHomePage()

            // Clear the loading flag shortly after the page has been loaded
            val timer = Timer()
            // The task runs on the Timer's own thread, and cancelling the timer inside it ends
            // that thread after this single run.
            timer.schedule(object : TimerTask() {
                override fun run() {
                    ResetLoadingTask(this@CardActions).run()
                    timer.cancel()
                }
            }, 300)
        }
    }

    fun emitHomeCard(homeCard: HomeCard) {
        viewModelScope.launch {
            homeCardChannel.send(homeCard)
        }
    }

    fun emitHomeContent(homeContent: HomeContent) {
        viewModelScope.launch {
            homeContentChannel.send(homeContent)
        }
    }

    /**
     * Returns false if the position already holds a page, error placeholders included, or is
     * loading; e.g. a second call for position 2 during its load returns false and launches
     * nothing.
     */
    fun requestExtraPage(url: String, position: Int): Boolean {
        val currentPages = extraPagesState.value
        val currentLoadingPages = loadingExtraPagesState.value

        // Compared with true because the lookup gives null for positions never requested.
        if (currentPages.containsKey(position) || currentLoadingPages[position] == true) {
            return false
        }

        // The loading flag is set before the coroutine starts, so a repeated call is rejected at
        // once.
        val updatedLoadingPages = currentLoadingPages.toMutableMap()
        updatedLoadingPages[position] = true
        loadingExtraPagesState.value = updatedLoadingPages

        viewModelScope.launch {
            val location = LocationUtils.getLastLocation()
            // With no known location the request uses 0.0, 0.0.
            val latitude = location?.latitude ?: 0.0
            val longitude = location?.longitude ?: 0.0

            loadExtraPage(url, latitude, longitude, position)
        }

        return true
    }

    fun retryExtraPage(url: String, position: Int) {
        val currentPages = extraPagesState.value
        val page = currentPages[position]

        // Only pages marked as failed are retried; positions with no page or a successful page are
        // ignored.
        if (page != null && page.mHasError) {
            val currentLoadingPages = loadingExtraPagesState.value.toMutableMap()
            currentLoadingPages[position] = true
            loadingExtraPagesState.value = currentLoadingPages

            // Removing the failed page lets loadExtraPage store a fresh result at the position.
            currentPages.remove(position)

            viewModelScope.launch {
                val location = LocationUtils.getLastLocation()
                val latitude = location?.latitude ?: 0.0
                val longitude = location?.longitude ?: 0.0

                loadExtraPage(url, latitude, longitude, position)
            }
        }
    }

    fun trackView(homeContent: HomeContent, homeCard: HomeCard, cardPosition: Int, tabPosition: Int) {
        val actionTrackObject = buildTrackObject(homeContent, homeCard, cardPosition, tabPosition)
        actionTrackObject.addCustomDimension("promo_action", "view")
        Tracker.track(actionTrackObject)
    }

    fun trackClick(homeContent: HomeContent, homeCard: HomeCard, cardPosition: Int, tabPosition: Int) {
        val actionTrackObject = buildTrackObject(homeContent, homeCard, cardPosition, tabPosition)
        actionTrackObject.addCustomDimension("promo_action", "click")
        Tracker.track(actionTrackObject)
    }

    /**
     * A null response changes no state, and statuses other than SUCCESS and ERROR leave loadFailed
     * as it was.
     */
    private suspend fun loadHomePage() {
        val response = homeContentRepo.fetchHomePage()

        if (response == null) {
            return
        }

        when (response.status) {
            ResponseStatus.SUCCESS -> {
                loadFailed.value = false
                val homePage = response.data
                // A successful response without data keeps the previous home page.
                if (homePage != null) {
                    homePageState.value = homePage
                }
            }
            ResponseStatus.ERROR -> {
                loadFailed.value = true
                val errorBody = response.error
                if (errorBody != null) {
                    // The parsed error is not used further
                    JsonUtils.fromJson(errorBody, GaltetiaOneErrorResponse::class.java)
                }
            }
            else -> {}
        }
    }

    private suspend fun loadExtraPage(url: String, latitude: Double, longitude: Double, position: Int) {
        val response = homeContentRepo.fetchExtraPage(url, latitude, longitude)

        // An empty page is stored before the response is examined, so a null response, an ERROR
        // without a body or another status leaves an empty page without mHasError at the position,
        // and requestExtraPage then refuses that position.
        extraPagesState.value[position] = HomeExtraPageModel(ArrayList())
        val currentLoadingPages = loadingExtraPagesState.value.toMutableMap()
        currentLoadingPages[position] = false
        loadingExtraPagesState.value = currentLoadingPages

        if (response == null) {
            return
        }

        when (response.status) {
            ResponseStatus.SUCCESS -> {
                val extraPage = response.data
                if (extraPage != null) {
                    extraPage.mHasError = false
                    extraPagesState.value[position] = extraPage
                    // Counted on each success and on each error with a body, so a retried position
                    // can add to the count more than once.
                    loadedExtraPagesCountState.value = loadedExtraPagesCountState.value + 1

                    // A page with no extra content sets the expanded position to this one.
                    if (extraPage.mHomeExtraContent.isEmpty()) {
                        expandedPositionState.value = position
                    }
                }
            }
            ResponseStatus.ERROR -> {
                val errorBody = response.error
                if (errorBody != null) {
                    val failedPage = HomeExtraPageModel(ArrayList())
                    // The flag lets retryExtraPage accept this position later.
                    failedPage.mHasError = true

                    extraPagesState.value[position] = failedPage
                    loadedExtraPagesCountState.value = loadedExtraPagesCountState.value + 1

                    // The parsed error is not used further
                    JsonUtils.fromJson(errorBody, GaltetiaOneErrorResponse::class.java)
                }
            }
            else -> {}
        }
    }

    /**
     * promotions_id joins card id, country code, language tag, content name and card name; e.g. 7,
     * DE, de, Deals, Summer gives "7_DE_de_Deals_Summer".
     */
    private fun buildTrackObject(homeContent: HomeContent, homeCard: HomeCard, cardPosition: Int, tabPosition: Int): ActionTrackObject {
        val apiCountry = SettingsController.getInstance().apiCountry
        val language = Dictionary.getCurrentLanguage(GaltetiaOneApp.appContext).tag
        val actionTrackObject = ActionTrackObject()

        actionTrackObject.addCustomDimension(
            "promotions_id",
            homeCard.getId() + "_" + apiCountry.code + "_" + language + "_" +
                homeContent.getName() + "_" + homeCard.getName()
        )
        actionTrackObject.addCustomDimension("promotions_name", homeContent.getName() + "_" + homeCard.getName())
        // E.g. content Deals, tab 1, card 4 gives "Deals_1_4".
        actionTrackObject.addCustomDimension("promotions_position", homeContent.getName() + "_" + tabPosition + "_" + cardPosition)
        actionTrackObject.addCustomDimension("promotions_creative", homeCard.getCreative())

        return actionTrackObject
    }
}
