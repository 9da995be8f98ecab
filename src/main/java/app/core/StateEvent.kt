package app.core

/**
 * One value posted to a screen through LiveData.
 */
class StateEvent<T>(private val content: T) {
    fun content(): T = content
}
