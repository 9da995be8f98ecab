package app.core

/**
 * What a screen's view model asks the screen to show.
 */
sealed class UiState {

    object Loading : UiState()

    class Message(private val message: String) : UiState() {
        fun message(): String = message
    }

    /** The backend refused the session: the screen signs the user in again. */
    class AuthError(private val errorModelCode: String, private val code: Int) : UiState() {
        fun errorModelCode(): String = errorModelCode

        fun code(): Int = code
    }
}
