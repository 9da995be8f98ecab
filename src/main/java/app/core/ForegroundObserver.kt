package app.core

/**
 * Told when the app comes to the foreground (an activity starts) and goes to the background (its
 * UI is hidden).
 */
interface ForegroundObserver {
    fun onForeground()

    fun onBackground()
}
