package app.core

import com.galtetia.one.tracking.trackObjects.ActionTrackObject

/**
 * A campaign tracker: the campaign source set last goes with every event, which is sent through
 * the app's Tracker to its main destination.
 */
class AnalyticsTracker4(val trackingId: String) {

    private var source: String? = null

    fun setSource(campaignSource: String?) {
        source = campaignSource
    }

    /** Sends the campaign parameters as one "Campaign" event. */
    fun trackEvent(params: Map<String, String>?) {
        val track = ActionTrackObject("Campaign")
        track.addCategory("Campaign")
        track.addLabel(source ?: "undefined")
        params?.forEach { (key, value) -> track.addCustomParameter(key, value) }
        track.addCustomParameter("tracking_id", trackingId)
        Tracker.trackEvent(TrackingConfig.trackerKey(), track)
    }
}
