package app.core

/**
 * A backend error as a screen reports it.
 */
object ErrorInfo {

    class Entry<T>(val title: String, val message: String, val code: Int)
}
