package app.core

import android.util.Log

/**
 * Told when no browser could open the page.
 */
open class PageCallback {
    open fun onLaunchFailed(request: PageRequest, error: Exception) {
        Log.w("PageCallback", "cannot open ${request.uri}", error)
    }
}
