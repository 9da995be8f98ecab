package app.core

import com.galtetia.one.tracking.trackObjects.BaseTrackObject

/**
 * An analytics destination that Tracker sends to once it is registered: screens (trackView),
 * events (trackData) and named events (trackEvent). Nothing is sent while it is not enabled.
 */
abstract class AbstractTracker {

    abstract fun isEnabled(): Boolean

    abstract fun trackView(baseObject: BaseTrackObject?)

    abstract fun trackEvent(eventName: String?, baseObject: BaseTrackObject?)

    abstract fun trackData(base: BaseTrackObject?)
}
