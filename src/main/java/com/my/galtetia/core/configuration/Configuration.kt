/*
 * Loads the OpenID client settings from a bundled JSON raw resource, then fetches the provider's
 * discovery document and fills the public endpoint, client and scope fields from it, falling back
 * to the JSON values when discovery returns no configuration. readConfiguration must run first
 * because it stores the parsed JSON that every getConfigString lookup dereferences, and it sets
 * mConfigHash before starting discovery. The discovery callback runs configureAfterDiscovery or
 * fetchFromJson and then calls the ConfigurationCallback's finish when neither throws.
 * acceptConfiguration saves mConfigHash to shared preferences, and hasConfigurationChanged
 * compares against that saved value.
 */
package com.my.galtetia.core.configuration

import okio.BufferedSource
import app.core.ConfigurationCallback
import net.openid.appauth.connectivity.ConnectionBuilder as ConnectionFactory
import okio.Buffer
import net.openid.appauth.connectivity.DefaultConnectionBuilder as HttpsConnectionFactory
import app.core.LogLevel
import app.core.LoggableActivity
import app.core.PlainConnectionFactory
import app.core.RawResources
import okio.buffer
import okio.source

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.res.Resources
import android.net.Uri
import android.net.http.HttpResponseCache
import android.text.TextUtils

import androidx.annotation.Keep

import com.google.firebase.perf.network.FirebasePerfUrlConnection
import com.my.galtetia.authorization.domain.MyGaltetiaHeaders
import com.newrelic.agent.android.instrumentation.Instrumented
import com.newrelic.agent.android.instrumentation.URLConnectionInstrumentation

import java.io.File
import java.io.IOException
import java.lang.ref.WeakReference
import java.net.HttpURLConnection
import java.net.URL
import java.nio.charset.Charset
import java.security.NoSuchAlgorithmException

import javax.net.ssl.HttpsURLConnection

import net.openid.appauth.AuthorizationException
import net.openid.appauth.AuthorizationServiceConfiguration

import org.json.JSONException
import org.json.JSONObject

@Instrumented
@Keep
class Configuration(val mContext: Context) : LoggableActivity {

    companion object {
        private const val PREFS_NAME = "config"
        private const val KEY_LAST_HASH = "lastHash"
        /**
         * Held weakly, so once no caller keeps the instance it can be collected, and the next
         * getInstance builds a new one with empty fields; while an instance lives, the context
         * passed to later calls is ignored.
         */
        private var sInstance: WeakReference<Configuration> = WeakReference<Configuration>(null)
        fun getInstance(context: Context): Configuration {
            var ret = sInstance.get()
            if (ret == null) {
                ret = Configuration(context)
                sInstance = WeakReference<Configuration>(ret)
            }
            return ret!!
        }
    }

    /**
     * Raised for unreadable, unparsable or incomplete settings and for a redirect URI that no
     * activity handles.
     */
    class InvalidConfigurationException : Exception {

        constructor(reason: String?) : super(reason)

        constructor(reason: String?, cause: Throwable?) : super(reason, cause)

    }

    //FULL ENDPOINTS
    var discoveryUri: Uri? = null
    /**
     * Each endpoint set before loading is kept by fetchFromJson; configureAfterDiscovery keeps
     * only a preset token or user info endpoint.
     */
    var authEndpointUri: Uri? = null
    var tokenEndpointUri: Uri? = null
    var userInfoEndpointUri: Uri? = null
    var endSessionEndpoint: Uri? = null
    /**
     * Only this endpoint is read-only from outside, and loading sets it only when clientId is
     * still null.
     */
    var registrationEndpointUri: Uri? = null
        private set

    var cookies: Map<String, String> = linkedMapOf()


    private var mConfigJson: JSONObject? = null
    private val mResources: Resources = mContext.getResources()
    override var mTag: String = Configuration::class.java.simpleName

    private val mPrefs: SharedPreferences = mContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
    private var mScope: String? = null
    var mExtraScope :String? = ""
    private var mConfigHash: String? = null

    var clientId: String? = null
    var clientSecret: String? = null
    var locale: String? = null
    var deviceId: String? = null
    var appVersion: String? = null

    /**
     * A value set before loading takes precedence over the JSON redirect_uri.
     */
    var mRedirectUri: Uri? = null
    private var endSessionUri: Uri? = null
    /**
     * Stays false until loading reads https_required, so connectionBuilder gives the plain factory
     * before that.
     */
    private var isHttpsRequired: Boolean = false
    var configurationError: String? = null

    val connectionBuilder: ConnectionFactory
        get() = if (isHttpsRequired) HttpsConnectionFactory.INSTANCE else PlainConnectionFactory.INSTANCE

    /**
     * Throws if called before mRedirectUri has been set by a caller or by loading.
     */
    fun getRedirectUri(): Uri {
        return mRedirectUri!!
    }

    /**
     * Joins with one space, so mScope "openid profile" and an empty extra scope give "openid
     * profile " with a trailing space, and an unset mScope gives "null ".
     */
    fun getScope(): String {
        return "$mScope $mExtraScope"
    }

    /**
     * True as long as no error text has been recorded in configurationError.
     */
    val isValid: Boolean
        get() = configurationError == null

    /**
     * Prefixed directly to "oidc/", so the empty default makes the discovery base the relative
     * "oidc/".
     */
    var galtetiaSelectedDomain: String? = ""

    /**
     * Retrieves the configuration for the service and configures the app appropriately to communicate with that service.
     */
    @Throws(InvalidConfigurationException::class, NoSuchAlgorithmException::class)
    fun readConfiguration(callback: ConfigurationCallback, context: Context) {
        val configSource: BufferedSource = mResources.openRawResource(RawResources.auth_config).source().buffer()
            log(LogLevel.INFO, "[CONFIGURATION - readConfiguration Source size]", configSource.toString())
        val configData = Buffer()
        val configJson: JSONObject

        try {
            // Opens a second stream only to log its description, so configSource is left unread.
            log(LogLevel.INFO, "[CONFIGURATION - readConfiguration Data size]", mResources.openRawResource(RawResources.auth_config).use { it.toString() })
            configSource.readAll(configData)
            log(LogLevel.INFO, "[CONFIGURATION - readConfiguration Data size]", configData.size.toString())
            // Read and parse failures are both rewrapped as InvalidConfigurationException, and the
            // finally block closes the source in every case.
            configJson = JSONObject(configData.readString(Charset.forName("UTF-8")))
        } catch (ex: IOException) {
            throw InvalidConfigurationException("Failed to read configuration: " + ex.message)
        } catch (ex: JSONException) {
            throw InvalidConfigurationException("Unable to parse configuration: " + ex.message)
        } finally {
            configSource.close()
        }

        mConfigJson = configJson
        mConfigHash = configData.sha1().base64()

        // galtetiaSelectedDomain must end with "/" because "oidc/" is appended directly. Discovery is
        // asynchronous, so this returns before the callback finishes.
        fetchFromDiscovery(Uri.parse(this.galtetiaSelectedDomain + "oidc/"), callback, context)
    }

    private fun fetchFromDiscovery(openidConfiguration: Uri, callback: ConfigurationCallback, context: Context) {

        try {
            // Installs a 10 MiB (10,485,760 byte) HTTP response cache under cacheDir/http, and a
            // failure to install it is ignored so discovery goes ahead without a cache.
            HttpResponseCache.install(File(context.cacheDir, "http"), (10 * 1024 * 1024).toLong())
        } catch (e: IOException) {
        }

        val connectionBuilder = ConnectionFactory {
                openidConfiguration ->

            val myConn = URL("$openidConfiguration.well-known/openid-configuration").openConnection()
            // The connection passes through New Relic and Firebase Performance instrumentation
            // before it is cast for use.
            val mUrlConnection = URLConnectionInstrumentation.openConnection(myConn)
            val connection = FirebasePerfUrlConnection.instrument(mUrlConnection) as HttpURLConnection
            // The package-name header is set only on HTTPS connections, so plain HTTP discovery
            // requests go without it.
            if (connection is HttpsURLConnection) {
                connection.setRequestProperty(MyGaltetiaHeaders.HEADER_PACKAGE_NAME, context.packageName)
            }
            connection
        }

        AuthorizationServiceConfiguration.fetchFromUrl(openidConfiguration,
                { config, ex ->
                    val text = "[DISCOVERY - FETCHED]"
                    if (config != null) {
                        // If this throws, the exception leaves the callback before finish is
                        // reached.
                        configureAfterDiscovery(config)
                        log(LogLevel.INFO,text, config.toJsonString())
                    } else {
                        print(ex)
                        // Without a discovered configuration, every setting comes from the bundled
                        // JSON, which can also throw before finish.
                        fetchFromJson()
                        log(LogLevel.INFO,"[DISCOVERY - FETCHED FROM THE SYTEM FILE]", "")
                        ex?.let {
                            log(LogLevel.ERROR,"[DISCOVERY -ERROR]", it.toJsonString())
                        }
                    }

                    callback.finish()
                },
                connectionBuilder)
    }

    /**
     * Fetches the configuration from the local static JSON configuration.
     */
    @Throws(InvalidConfigurationException::class)
    private fun fetchFromJson() {

        // A client id set by the caller is kept, and getConfigString may still leave it null when
        // the JSON lacks one.
        if (clientId == null || clientId!!.isEmpty()) {
            clientId = getConfigString("client_id")
        }

        mScope = getRequiredConfigString("authorization_scope")

        // The redirect URI must be set before the registration check, which builds its intent from
        // mRedirectUri.
        if (mRedirectUri == null) mRedirectUri = getRequiredConfigUri("redirect_uri")

        endSessionUri = getRequiredConfigUri("end_session_uri")
        if (!isRedirectUriRegistered) {
            throw InvalidConfigurationException(
                "redirect_uri is not handled by any activity in this " +
                        "app! Ensure that the appAuthRedirectScheme in your build.gradle file " +
                        "is correctly configured, or that an appropriate intent filter " +
                        "exists in your app manifest.")
        }

        // Without a discovery_uri the JSON must supply every unset endpoint, and with one only
        // discoveryUri is recorded.
        if (getConfigString("discovery_uri") == null) {
            if (authEndpointUri == null || authEndpointUri.toString().isEmpty()) {
                authEndpointUri = getRequiredConfigWebUri("authorization_endpoint_uri")
            }

            if (tokenEndpointUri == null || tokenEndpointUri.toString().isEmpty()) {
                tokenEndpointUri = getRequiredConfigWebUri("token_endpoint_uri")
            }

            if (userInfoEndpointUri == null || userInfoEndpointUri.toString().isEmpty()) {
                userInfoEndpointUri = getRequiredConfigWebUri("user_info_endpoint_uri")
            }

            if (endSessionEndpoint == null || endSessionEndpoint.toString().isEmpty()) {
                endSessionEndpoint = getRequiredConfigUri("end_session_uri")
            }

            if (clientId == null) {
                registrationEndpointUri = getRequiredConfigWebUri("registration_endpoint_uri")
            }
        } else {
            discoveryUri = getRequiredConfigWebUri("discovery_uri")
        }
        // Defaults to true when the key is absent.
        isHttpsRequired = mConfigJson!!.optBoolean("https_required", true)

        acceptConfiguration()
    }

    private val isRedirectUriRegistered: Boolean
        get() {
            // ensure that the redirect URI declared in the configuration is handled by some activity
            // in the app, by querying the package manager speculatively
            val redirectIntent = Intent()
            redirectIntent.setPackage(mContext.getPackageName())
            redirectIntent.setAction(Intent.ACTION_VIEW)
            redirectIntent.addCategory(Intent.CATEGORY_BROWSABLE)
            redirectIntent.setData(mRedirectUri)
            // An unset mRedirectUri leaves the intent without data.
            return !mContext.getPackageManager().queryIntentActivities(redirectIntent, 0).isEmpty()
        }

    @Throws(InvalidConfigurationException::class)
    fun getRequiredConfigUri(propName: String): Uri {
        val uriStr: String = getRequiredConfigString(propName)
        val uri: Uri

        try {
            uri = Uri.parse(uriStr)
        } catch (ex: Throwable) {
            throw InvalidConfigurationException(
                "$propName could not be parsed", ex)
        }

        if (!uri.isHierarchical || !uri.isAbsolute) {
            throw InvalidConfigurationException("$propName must be hierarchical and absolute")
        }

        if (!TextUtils.isEmpty(uri.encodedUserInfo)) {
            throw InvalidConfigurationException("$propName must not have user info")
        }

        if (!TextUtils.isEmpty(uri.encodedQuery)) {
            throw InvalidConfigurationException("$propName must not have query parameters")
        }

        if (!TextUtils.isEmpty(uri.encodedFragment)) {
            throw InvalidConfigurationException("$propName must not have a fragment")
        }

        return uri
    }

    @Throws(InvalidConfigurationException::class)
    fun getRequiredConfigWebUri(propName: String): Uri {
        val uri: Uri = getRequiredConfigUri(propName)
        val scheme = uri.scheme
        if (TextUtils.isEmpty(scheme) || "http" != scheme && "https" != scheme) {
            throw InvalidConfigurationException("$propName must have an http or https scheme")
        }

        return uri
    }

    @Throws(InvalidConfigurationException::class)
    private fun getRequiredConfigString(propName: String): String {
        return getConfigString(propName)
                ?: throw InvalidConfigurationException("$propName is required but not " + "specified in the configuration")
    }

    /**
     * A missing key yields an empty string from optString, and characters up to space are trimmed,
     * so "  abc " becomes "abc" while "   " or an absent key gives null.
     */
    private fun getConfigString(propName: String): String? {
        val value: String = mConfigJson!!.optString(propName)?.trim { it <= ' ' } ?: return null
        return if (!TextUtils.isEmpty(value)) value else null
    }

    private val lastKnownConfigHash: String?
        get() = mPrefs.getString(KEY_LAST_HASH, null)

    /**
     * Before any hash is stored the saved value is null, so this is true once mConfigHash has been
     * set.
     */
    fun hasConfigurationChanged(): Boolean {
        val lastHash: String? = lastKnownConfigHash
        return mConfigHash != lastHash
    }

    /**
     * Indicates that the current configuration should be considered valid, until the
     * configuration changes.
     */
    fun acceptConfiguration() {
        // apply writes the preference asynchronously, so the saved hash may reach disk after this
        // returns.
        mPrefs.edit().putString(KEY_LAST_HASH, mConfigHash).apply()
    }

    /**
     * Once Authorization Service Configuration is discovered
     */
    @Throws(InvalidConfigurationException::class)
    fun configureAfterDiscovery(serviceConfiguration: AuthorizationServiceConfiguration) {

        if (clientId == null || clientId!!.isEmpty()) {
            clientId = getConfigString("client_id")
        }

        mScope = getRequiredConfigString("authorization_scope")

        if (mRedirectUri == null) mRedirectUri = getRequiredConfigUri("redirect_uri")

        // Discovery may lack an end-session endpoint, in which case both end-session fields are
        // left null.
        endSessionUri = serviceConfiguration.endSessionEndpoint

        if (!isRedirectUriRegistered) {
            throw InvalidConfigurationException(
                "redirect_uri is not handled by any activity in this " +
                        "app! Ensure that the appAuthRedirectScheme in your build.gradle file " +
                        "is correctly configured, or that an appropriate intent filter " +
                        "exists in your app manifest.")
        }

        authEndpointUri = serviceConfiguration.authorizationEndpoint
        if (tokenEndpointUri == null || tokenEndpointUri.toString().isEmpty()) {
            tokenEndpointUri = serviceConfiguration.tokenEndpoint
        }

        if (userInfoEndpointUri == null || userInfoEndpointUri.toString().isEmpty()) {
            userInfoEndpointUri = getRequiredConfigWebUri("user_info_endpoint_uri")
        }

        endSessionEndpoint = serviceConfiguration.endSessionEndpoint

        // Registration comes from discovery only when no client id was preset or found in the
        // JSON.
        if (clientId == null) {
            registrationEndpointUri = serviceConfiguration.registrationEndpoint
        }

        isHttpsRequired = mConfigJson!!.optBoolean("https_required", true)

        acceptConfiguration()
    }

    /**
     * These overloads pass straight to the LoggableActivity implementations.
     */
    override fun log(level: LogLevel, message: String, intent: Intent) {
        super.log(level, message, intent)
    }

    override fun log(level: LogLevel, message: String, value: String) {
        super.log(level, message, value)
    }

    override fun log(level: LogLevel, message: String, map: Map<String, String>) {
        super.log(level, message, map)
    }

    /**
     * Declared on AuthenticationInterface.refreshAccessToken.
     */
    class InvalidMethodActionException(reason: String?) : Exception(reason)
}
