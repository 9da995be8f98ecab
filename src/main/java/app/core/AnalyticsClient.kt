package app.core

/**
 * Hands out the campaign trackers of one app (by package name), one per tracking id.
 */
class AnalyticsClient private constructor(val packageName: String) {

    private val trackers = HashMap<String, AnalyticsTracker4>()

    @Synchronized
    fun newTracker(trackingId: String): AnalyticsTracker4 =
        trackers.getOrPut(trackingId) { AnalyticsTracker4(trackingId) }

    companion object {
        private val clients = HashMap<String, AnalyticsClient>()

        @JvmStatic
        @Synchronized
        fun getInstance(packageName: String): AnalyticsClient =
            clients.getOrPut(packageName) { AnalyticsClient(packageName) }
    }
}
