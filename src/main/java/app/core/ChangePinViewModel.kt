/*
 * Runs the change-PIN form one backend step at a time. changePin sends the entered payload, and
 * the answer becomes a single CardState on a buffered channel that the screen reads once. The
 * loading flag is on while the request is in flight. A returned form is the next step, success
 * without data means done, and failures are sorted into message, session renewal, end, or field
 * errors by errorState.
 */
package app.core

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.galtetia.one.cards.api.CardsApiClient
import com.galtetia.one.model.GaltetiaOneErrorResponse
import com.galtetia.one.ui.i18n.Dictionary
import com.galtetia.one.android.R
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch
import javax.inject.Inject

/** The steps of a card's change-PIN form. */
class ChangePinViewModel @Inject constructor() : ViewModel() {

    /**
     * Buffered so that a state sent before the screen collects is kept, not lost.
     */
    private val states = Channel<CardState>(Channel.BUFFERED)
    private val loading = MutableStateFlow(false)

    fun states(): Flow<CardState> = states.receiveAsFlow()

    fun loading(): StateFlow<Boolean> = loading

    /** Sends the entered steps (a form payload); the answer is the next step, or the end. */
    fun changePin(cardId: String, payload: String) {
        loading.value = true
        viewModelScope.launch {
            val result = CardsApiClient.cards.getCardChangePinFormSync(cardId, CardsApiClient.body(payload))
            loading.value = false
            val state = when {
                // No result at all gives the generic translated message.
                result == null -> CardState.Message(Dictionary.translate(R.string.message_error_generic))
                // Success with a form shows that step; success with no data ends the flow.
                result.status == ResponseStatus.SUCCESS -> result.data?.let { CardState.Form(it) } ?: CardState.Finished
                else -> errorState(result.error ?: result.message, result.code ?: 0)
            }
            states.send(state)
        }
    }

    private fun errorState(body: String?, httpCode: Int): CardState {
        val error = JsonParser.fromJson(body, GaltetiaOneErrorResponse::class.java)
        val message = error?.response ?: Dictionary.translate(R.string.message_error_generic)
        return when {
            // When nothing parses, only the message is shown, even for HTTP 401.
            error == null -> CardState.Message(message)
            // The HTTP code is passed as text, so 401 becomes "401".
            error.code == "HARD_SESSION_EXPIRED" || httpCode == 401 -> CardState.Authorization(error.code, httpCode.toString())
            // UNKNOWN_SERVICE ends the form in the same way as a finished change.
            error.code == "UNKNOWN_SERVICE" -> CardState.Finished
            else -> CardState.ErrorResponse(error, message)
        }
    }
}
