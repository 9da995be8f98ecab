package app.core

import android.content.Context
import com.galtetia.one.android.R
import com.google.android.gms.tasks.OnCompleteListener
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings

/**
 * The app's remote settings (Firebase Remote Config): set up once with the bundled defaults,
 * fetched on the splash screen, then read by name.
 */
object AnalyticsInit {

    private const val FETCH_INTERVAL_SECONDS = 3600L
    private const val DEFAULT_TMX_SESSION_TTL = 300L
    private const val DEFAULT_TRANSLATIONS_API = "http://localhost:8080/translations/api/projects"

    /** Sets the fetch interval and the defaults of res/xml/remote_config_defaults. */
    @JvmStatic
    fun initialize() {
        try {
            val remoteConfig = FirebaseRemoteConfig.getInstance()
            remoteConfig.setConfigSettingsAsync(
                FirebaseRemoteConfigSettings.Builder()
                    .setMinimumFetchIntervalInSeconds(FETCH_INTERVAL_SECONDS)
                    .build()
            )
            remoteConfig.setDefaultsAsync(R.xml.remote_config_defaults)
        } catch (e: Exception) {
            Diagnostics.ErrorReporter.report(e)
        }
    }

    /** Fetches the remote settings; the listener learns whether the fetch succeeded. */
    @JvmStatic
    fun init(context: Context, listener: OnCompleteListener<Void>) {
        FirebaseRemoteConfig.getInstance().fetch(FETCH_INTERVAL_SECONDS).addOnCompleteListener(listener)
    }

    @JvmStatic
    fun feedbackEmail(): String = FirebaseRemoteConfig.getInstance().getString("feedback_email")

    @JvmStatic
    fun connectionTimeout(): String = FirebaseRemoteConfig.getInstance().getString("connection_timeout")

    /** Base URL of the translations service (projects API); the bundled default is this machine. */
    @JvmStatic
    fun translationsApi(): String = try {
        FirebaseRemoteConfig.getInstance().getString("translations_api").ifEmpty { DEFAULT_TRANSLATIONS_API }
    } catch (e: Exception) {
        DEFAULT_TRANSLATIONS_API
    }

    /** Seconds a fraud-profiling session stays valid. */
    @JvmStatic
    fun getTmxSessionTtl(): Long {
        val ttl = FirebaseRemoteConfig.getInstance().getLong("tmx_session_ttl")
        return if (ttl > 0) ttl else DEFAULT_TMX_SESSION_TTL
    }

    @JvmStatic
    fun isFreeFormBannerEnabled(): Boolean = FirebaseRemoteConfig.getInstance().getBoolean("free_form_banner_enabled")
}
