package app.core

/**
 * Simple static methods to be called at the start of your own methods to verify that arguments
 * and state are not null.
 */
object Preconditions {
    @JvmStatic
    fun <T : Any> checkNotNull(reference: T?): T = reference!!

    /**
     * The message is built only on failure, and a null errorMessage yields "null".
     */
    @JvmStatic
    fun <T : Any> checkNotNull(reference: T?, errorMessage: Any?): T =
        reference ?: throw NullPointerException(errorMessage.toString())
}
