/*
 * Keeps the card list, the selected card and the flags derived from it in StateFlows, and sends
 * one-off screen actions through a buffered Channel read as a Flow. Each backend call is a
 * suspending request launched in viewModelScope. The loading flag is set before each call and
 * cleared when it returns. select is the only place that sets the lock and change-PIN flags, so
 * every change of card goes through it. Failed calls go to handleError, which either asks the
 * screen to renew the session, naming the action to retry, or sends a message.
 */
package app.core

import android.content.Intent
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.galtetia.one.android.R
import com.galtetia.one.cards.api.CardsApiClient
import com.galtetia.one.cards.models.JPCard
import com.galtetia.one.model.GaltetiaOneErrorResponse
import com.galtetia.one.ui.i18n.Dictionary
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch
import javax.inject.Inject

/**
 * The user's cards on the card management screen: the card shown, its details, locking and
 * unlocking it, and where its PIN change or activation starts.
 */
class CardsViewModel @Inject constructor() : ViewModel() {

    private val cardsState = MutableStateFlow<List<JPCard>>(emptyList())
    private val loadingState = MutableStateFlow(false)
    private val changePinState = MutableStateFlow(false)
    private val lockedState = MutableStateFlow(false)
    /**
     * Read through receiveAsFlow, so each event is delivered once, to one collector.
     */
    private val eventChannel = Channel<CardsEvent>(Channel.BUFFERED)
    /**
     * The selected card is a plain field, not a flow; details, lock toggle and PIN change all act
     * on it.
     */
    private var selected: JPCard? = null

    val cards: StateFlow<List<JPCard>> = cardsState
    val isLoading: StateFlow<Boolean> = loadingState
    val changePinVisible: StateFlow<Boolean> = changePinState
    val lockState: StateFlow<Boolean> = lockedState
    val events: Flow<CardsEvent> = eventChannel.receiveAsFlow()

    /** The screen starts with the cards it was given, then loads them again. */
    fun handleIntent(intent: Intent?) {
        // Uses the untyped getParcelableArrayListExtra, which is deprecated on newer API levels.
        @Suppress("DEPRECATION")
        val given = intent?.getParcelableArrayListExtra<JPCard>(EXTRA_CARDS)
        // A missing or empty list is skipped, but the refresh below always runs.
        if (!given.isNullOrEmpty()) showCards(given)
        refresh()
    }

    fun refresh() {
        loadingState.value = true
        viewModelScope.launch {
            val result = CardsApiClient.cards.getCardsInformationSync()
            loadingState.value = false
            // A null result counts as a failure, and a missing HTTP code is passed as 0.
            if (result != null && result.status == ResponseStatus.SUCCESS) {
                showCards(result.data?.cards.orEmpty())
            } else {
                handleError("update_cards", result?.error, result?.code ?: 0)
            }
        }
    }

    fun hideLoading() {
        loadingState.value = false
    }

    fun onPageChanged(position: Int) {
        // A position outside the list selects nothing, but ResetDetails is still sent, so details
        // from the previous page are cleared.
        cardsState.value.getOrNull(position)?.let { select(it) }
        send(CardsEvent.ResetDetails)
    }

    /** A tapped card that is not active yet starts its activation. */
    fun selectCard(card: JPCard) {
        select(card)
        // An inactive card is still selected first, so change PIN is hidden before the activation
        // screen opens.
        if (!card.active) send(CardsEvent.NavigateActivateInstructions(card))
    }

    fun requestCardDetails() {
        // Without a selected card the call returns before showing loading.
        val card = selected ?: return
        loadingState.value = true
        viewModelScope.launch {
            val result = CardsApiClient.cards.getCardInformationSync(card.cardId)
            loadingState.value = false
            if (result != null && result.status == ResponseStatus.SUCCESS) {
                send(CardsEvent.CardDetailsLoaded(result.data, true))
            } else {
                // On failure the screen first gets a null info to clear the details, then the
                // error event.
                send(CardsEvent.CardDetailsLoaded(null, false))
                handleError("show_details", result?.error, result?.code ?: 0)
            }
        }
    }

    /**
     * Requests details again for whichever card is selected when the authorization comes back.
     */
    fun onDetailsAuthorized(source: String) = requestCardDetails()

    /** Blocks the card shown, or unblocks it when it is blocked. */
    fun requestLockToggle() {
        val card = selected ?: return
        // The direction is taken from the card's state at the time of the call: a blocked card is
        // unblocked, any other card is blocked.
        val block = !card.blocked
        loadingState.value = true
        viewModelScope.launch {
            val body = CardsApiClient.body("{\"action\": \"${if (block) "block" else "unblock"}\"}")
            val result = CardsApiClient.cards.blockUnblockCardSync(card.cardId, body)
            loadingState.value = false
            if (result != null && result.status == ResponseStatus.SUCCESS) {
                // The flag is changed on the card object itself before select, so the lock and
                // change-PIN flags show the new state.
                card.blocked = block
                select(card)
                send(CardsEvent.CardStatusChanged(card, block))
            } else {
                // The card is unchanged, so the lock flag is set back to its current value and a
                // toggle the user flipped returns to it.
                lockedState.value = card.blocked
                handleError("lock_unlock", result?.error, result?.code ?: 0)
            }
        }
    }

    fun onLockAuthorized(source: String) = requestLockToggle()

    fun requestChangePin() {
        selected?.let { send(CardsEvent.NavigateChangePin(it)) }
    }

    private fun showCards(list: List<JPCard>) {
        cardsState.value = list
        val current = selected?.let { shown -> list.firstOrNull { it.cardId == shown.cardId } }
        // Keeps the previous selection if its id is still listed, otherwise the primary card,
        // otherwise the first card. An empty list returns and leaves the old selection in place.
        select(current ?: list.firstOrNull { it.isPrimary } ?: list.firstOrNull() ?: return)
    }

    private fun select(card: JPCard) {
        selected = card
        lockedState.value = card.blocked
        // Change PIN is offered only for a card that is active and not blocked.
        changePinState.value = card.active && !card.blocked
    }

    /** Session errors go to the screen to renew the session; others are shown as a message. */
    private fun handleError(action: String, body: String?, httpCode: Int) {
        val error = JsonParser.fromJson(body, GaltetiaOneErrorResponse::class.java)
        // Without a parsed error, only HTTP 401 leads to Authorize.
        if (error?.code == "HARD_SESSION_EXPIRED" || error?.code == "INSECURE_ACCOUNT" || httpCode == 401) {
            // Authorize carries the action to retry, the error code as its title, and the HTTP
            // code as its data.
            send(CardsEvent.Authorize(action, error?.code, httpCode))
        } else {
            send(CardsEvent.ShowMessage(error?.response ?: Dictionary.translate(R.string.message_error_generic)))
        }
    }

    private fun send(event: CardsEvent) {
        // Each event is sent from its own coroutine, so callers never wait on the channel.
        viewModelScope.launch { eventChannel.send(event) }
    }

    private companion object {
        const val EXTRA_CARDS = "cards"
    }
}
