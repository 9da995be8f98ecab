/*
 * Runs device profiling for fraud checks and reuses the resulting session until its stored expiry
 * passes. Each profile call first configures the profiling library with the org id, a server built
 * from the API country domain, and the app package. It then either starts a new profiling pass or
 * hands the saved session straight to the notifier. A finished pass saves its session id with an
 * expiry in seconds under tmxSessionId, which both currentSession and the expiry check read.
 */
package app.core

import com.galtetia.one.GaltetiaOneApp
import com.galtetia.one.controller.SettingsController
import com.dalsalio.TrustDefender.TMXConfig
import com.dalsalio.TrustDefender.TMXEndNotifier
import com.dalsalio.TrustDefender.TMXProfiling
import com.dalsalio.TrustDefender.TMXProfilingHandle
import com.dalsalio.TrustDefender.TMXStatusCode
import java.net.URI
import java.util.concurrent.TimeUnit

/**
 * Holds the DalsaLio profiling session, stored in preferences as
 * `sessionId:expirySeconds`.
 */
object FraudSessionProvider {

    private const val TMX_ORG_ID = "YOUR_TMX_ORG_ID"

    @JvmStatic
    fun profileWithoutNotifier() = doProfile(null)

    fun profile(tmxEndNotifier: TMXEndNotifier?) = doProfile(tmxEndNotifier)

    @JvmStatic
    fun currentSession(): String {
        val session = PreferenceStore.getString("tmxSessionId").split(":")
        Logger3.log("TMX - getTmxSession", session[0])
        return session[0]
    }

    private fun doProfile(tmxEndNotifier: TMXEndNotifier?) {
        configure()
        Logger3.log("TMX - do profile", "start")
        // Profile again only once the stored session has expired
        if (isSessionExpired()) {
            TMXProfiling.getInstance().profile { result ->
                onProfileFinished(tmxEndNotifier, result)
            }
        } else {
            val result = TMXProfilingHandle.Result(currentSession(), TMXStatusCode.TMX_OK)
            tmxEndNotifier?.complete(result)
        }
    }

    private fun configure() {
        Logger3.log("TMX - init", "start")
        val tmxConfig = TMXConfig().apply {
            setOrgId(TMX_ORG_ID)
            setFPServer("secure${URI.create(SettingsController.getInstance().apiCountry.countryDomain)}")
            setContext(GaltetiaOneApp.appPackageName)
        }
        TMXProfiling.getInstance().init(tmxConfig)
    }

    private fun isSessionExpired(): Boolean {
        // With fewer than two parts, as when nothing has been stored yet, the session counts as
        // expired.
        val split = PreferenceStore.getString("tmxSessionId").split(":")
        if (split.size > 1) {
            val lastSessionTtl = split[1].toLong()
            val currentTime = TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis())
            Logger3.log("TMX - last session ttl", lastSessionTtl.toString())
            Logger3.log("TMX - current time", currentTime.toString())
            // The check is inclusive: with now at 1000 and a stored expiry of 1000, the session is
            // still reused.
            if (currentTime <= lastSessionTtl) return false
        }
        return true
    }

    private fun onProfileFinished(
        tmxEndNotifier: TMXEndNotifier?,
        profilingResult: TMXProfilingHandle.Result
    ) {
        // The expiry is now plus the TTL from AnalyticsInit; for example, 1000 + 300 stores
        // sessionId:1300.
        val ttlTime = TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis()) + AnalyticsInit.getTmxSessionTtl()
        PreferenceStore.putString("tmxSessionId", "${profilingResult.getSessionID()}:$ttlTime")
        tmxEndNotifier?.complete(profilingResult)
    }
}
