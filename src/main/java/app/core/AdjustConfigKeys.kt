/*
 * A lazily created singleton tracker whose view, event and data hooks do nothing, while getTracker
 * hands out AnalyticsTracker4 instances from an AnalyticsClient looked up by the app package name.
 * Callers get the instance through getOrCreate, then ask it for one tracker per serial number.
 */
package app.core

import com.galtetia.one.GaltetiaOneApp
import com.galtetia.one.tracking.trackObjects.BaseTrackObject

class AdjustConfigKeys private constructor() : AbstractTracker() {
    private val adjust: AnalyticsClient = AnalyticsClient.getInstance(GaltetiaOneApp.appPackageName)

    override fun isEnabled(): Boolean {
        return true
    }

    override fun trackView(baseObject: BaseTrackObject?) {
    }

    override fun trackEvent(eventName: String?, baseObject: BaseTrackObject?) {
    }

    override fun trackData(base: BaseTrackObject?) {
    }

    /**
     * Synchronized on the instance, so concurrent requests create trackers one at a time.
     */
    @Synchronized
    fun getTracker(serialNumber: String?): AnalyticsTracker4 {
        if (serialNumber != null) {
            return adjust.newTracker(serialNumber)
        }
        // A null serial number falls back to this fixed id, so a tracker is returned for any
        // input.
        return adjust.newTracker("UA-00000000-0")
    }

    companion object {
        @JvmField
        val TAG: String = AdjustConfigKeys::class.java.simpleName

        private var instance: AdjustConfigKeys? = null

        fun getOrCreate(): AdjustConfigKeys? {
            if (instance == null) {
                instance = AdjustConfigKeys()
            }
            return instance
        }
    }
}
