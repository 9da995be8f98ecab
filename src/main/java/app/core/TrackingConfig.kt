package app.core

import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustEvent
import com.galtetia.one.tracking.trackObjects.BaseTrackObject

/**
 * The app's main analytics destination, sent through Adjust: user properties become session
 * parameters of every later Adjust session, and each event becomes an Adjust event (its name as
 * the event token) carrying the track object's values as callback parameters. Screens go out as
 * "screen_view" events.
 */
class TrackingConfig : AbstractTracker() {

    override fun isEnabled(): Boolean = Adjust.isEnabled()

    /** Stores the user property; a null value is stored as "undefined". */
    fun setProperty(name: String, value: String?) {
        Adjust.addSessionCallbackParameter(name, value ?: "undefined")
    }

    override fun trackView(baseObject: BaseTrackObject?) {
        send(SCREEN_VIEW, baseObject)
    }

    override fun trackEvent(eventName: String?, baseObject: BaseTrackObject?) {
        send(eventName ?: BaseTrackObject.EVENT, baseObject)
    }

    override fun trackData(base: BaseTrackObject?) {
        send(BaseTrackObject.EVENT, base)
    }

    private fun send(eventName: String, track: BaseTrackObject?) {
        val event = AdjustEvent(eventName)
        track?.fillBundle()?.let { bundle ->
            for (key in bundle.keySet()) {
                bundle.get(key)?.let { event.addCallbackParameter(key, it.toString()) }
            }
        }
        Adjust.trackEvent(event)
    }

    companion object {
        const val SCREEN_VIEW = "screen_view"

        /** The key the app registers this tracker under in Tracker. */
        @JvmStatic
        fun trackerKey(): String = TrackingConfig::class.java.simpleName
    }
}
