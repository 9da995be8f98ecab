/*
 * Builds a Custom Tabs intent, tied to the session when one is given, adds the caller's flags and
 * optional HTTP headers, and opens the request's URI from the activity. When no activity can
 * handle it, the failure goes to the callback instead of being thrown.
 */
package app.core

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.os.Bundle
import android.provider.Browser
import androidx.browser.customtabs.CustomTabsIntent
import androidx.browser.customtabs.CustomTabsSession

/**
 * Opens an account web page in a custom tab; the page redirects back into the app when done.
 */
class PageLauncher(private val activity: Activity) {

    fun launch(request: PageRequest, callback: PageCallback, headers: Bundle?, session: CustomTabsSession?, flags: Int) {
        val tabIntent = CustomTabsIntent.Builder(session).build()
        tabIntent.intent.addFlags(flags)
        // Headers travel as Browser.EXTRA_HEADERS; a null bundle sends none.
        headers?.let { tabIntent.intent.putExtra(Browser.EXTRA_HEADERS, it) }
        try {
            tabIntent.launchUrl(activity, request.uri)
        } catch (e: ActivityNotFoundException) {
            callback.onLaunchFailed(request, e)
        }
    }

    companion object {
        /**
         * With NO_HISTORY, the tab's activity is not kept in the back stack once the user leaves
         * it.
         */
        const val DEFAULT_FLAGS = Intent.FLAG_ACTIVITY_NO_HISTORY
    }
}
