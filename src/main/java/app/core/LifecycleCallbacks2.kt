package app.core

import android.app.Activity
import android.app.Application
import android.content.ComponentCallbacks2
import android.content.res.Configuration
import android.os.Bundle

/**
 * Follows the activities of the app and tells the observer when the app comes to the foreground
 * (the first activity starts) and when it goes to the background (its UI is hidden).
 */
class LifecycleCallbacks2(private val observer: ForegroundObserver) :
    Application.ActivityLifecycleCallbacks, ComponentCallbacks2 {

    private var startedActivities = 0

    override fun onActivityStarted(activity: Activity) {
        if (startedActivities++ == 0) {
            observer.onForeground()
        }
    }

    override fun onActivityStopped(activity: Activity) {
        if (startedActivities > 0) {
            startedActivities--
        }
    }

    override fun onTrimMemory(level: Int) {
        if (level == ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN) {
            observer.onBackground()
        }
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

    override fun onActivityResumed(activity: Activity) {}

    override fun onActivityPaused(activity: Activity) {}

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    override fun onActivityDestroyed(activity: Activity) {}

    override fun onConfigurationChanged(newConfig: Configuration) {}

    @Deprecated("Deprecated in Java")
    override fun onLowMemory() {}
}
