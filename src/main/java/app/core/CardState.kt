package app.core

import com.galtetia.one.model.GaltetiaOneErrorResponse
import com.galtetia.one.model.GaltetiaResponse

/** What the change-PIN screen shows after each answer of the cards backend. */
sealed class CardState {
    /** The next step of the form. */
    class Form(val response: GaltetiaResponse) : CardState()

    /** The session must be renewed first (error code, HTTP code as text). */
    class Authorization(val code: String?, val message: String?) : CardState()

    class Message(val text: String) : CardState()

    /** The backend refused the step; its field errors go to the form. */
    class ErrorResponse(val errorResponse: GaltetiaOneErrorResponse, val message: String) : CardState()

    object Finished : CardState()
}
