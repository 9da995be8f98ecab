/*
 * Android Application subclass that sets up the process at startup: dependency injection, the
 * default EventBus, analytics and attribution SDKs, the push token, the locale and network
 * monitoring. It exposes process-wide state through its companion object. attachBaseContext stores
 * the static instance and initializes PreferenceStore before onCreate runs; onCreate then calls
 * initSdks, which dereferences that instance. NetworkStateCallback instances write network
 * reachability into the shared isNetworkAvailable flag. The install referrer is read once and
 * passed to Adjust. The advertising ID is read on a worker thread, saved to preferences and handed
 * to UAirship. Companion helpers configure MyGaltetia for the selected API country and copy an
 * authorized MyGaltetia session into FormPresenter when no session is stored.
 */
package com.galtetia.one

import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.net.Uri
import android.net.wifi.WifiManager
import android.os.Build
import android.util.Base64
import app.core.AnalyticsInit
import app.core.Tracker as AnalyticsTracker2
import app.core.AppComponent
import app.core.AppModule
import app.core.DaggerAppComponent
import app.core.EventBusIndex
import app.core.AdjustConfigKeys
import app.core.FlowType
import app.core.ForegroundObserver
import app.core.JsonParser
import app.core.LifecycleCallbacks2
import app.core.Logger4
import app.core.PreferenceStore
import app.core.FormPresenter
import app.core.ReferralApi
import app.core.SessionManager
import app.core.TrackingConfig
import app.core.UpdateEvent
import app.core.UpdateEventBase
import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustConfig
import com.adjust.sdk.LogLevel
import com.android.installreferrer.api.InstallReferrerClient
import com.android.installreferrer.api.InstallReferrerStateListener
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.security.ProviderInstaller
import com.google.android.gms.tasks.Task
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.messaging.FirebaseMessaging
import com.galtetia.one.activity.BaseActivity
import com.galtetia.one.android.BuildConfig
import com.galtetia.one.controller.SettingsController
import com.galtetia.one.marketplace.mvvm.data.models.LoginModel
import com.galtetia.one.marketplace.mvvm.data.models.TokenInfo
import com.galtetia.one.marketplace.mvvm.data.models.UserInfo
import com.galtetia.one.net.ConfigurationManager
import com.galtetia.one.receiver.NetworkStateReceiver
import com.galtetia.one.ui.i18n.Dictionary
import com.galtetia.one.update.ForceUpdateChecker
import com.seldano.chat.SeldaNoClient
import com.seldano.chat.data.webservices.CustomerSdkBuildMode
import com.my.galtetia.core.MyGaltetia
import com.urbanairship.UAirship
import dagger.android.AndroidInjector
import dagger.android.DispatchingAndroidInjector
import dagger.android.HasAndroidInjector
import org.greenrobot.eventbus.EventBus
import java.util.HashMap
import java.util.Locale
import javax.inject.Inject

/**
 * Implements ForegroundObserver to track foreground state and HasAndroidInjector so Dagger Android
 * can inject framework classes through androidInjector.
 */
class GaltetiaOneApp : Application(), ForegroundObserver, HasAndroidInjector {

    /**
     * Written only by onForeground and onBackground; it is false until the first foreground
     * callback arrives.
     */
    var inForeground: Boolean = false
        private set

    /**
     * Filled by appComponent.inject(this) in onCreate; reading it earlier throws
     * UninitializedPropertyAccessException because it is lateinit.
     */
    @Inject
    lateinit var androidInjector: DispatchingAndroidInjector<Any?>

    override fun onForeground() {
        inForeground = true
    }

    /**
     * Runs before onCreate, so setting instance here makes the companion accessors usable from the
     * earliest point in the process. The superclass receives the context returned by the current
     * language's apply.
     */
    override fun attachBaseContext(base: Context) {
        instance = this@GaltetiaOneApp
        PreferenceStore.initialize(base)
        super.attachBaseContext(Dictionary.getCurrentLanguage(base).apply(base))
    }

    override fun onBackground() {
        inForeground = false
        Logger4.debug("GaltetiaOneApp", "App in foreground")
    }

    override fun androidInjector(): AndroidInjector<Any?> {
        return androidInjector
    }

    /**
     * Built on first access, with an AppModule that holds this application; in this class the
     * first access is the inject call in onCreate.
     */
    val appComponent: AppComponent by lazy {
        DaggerAppComponent.builder().appModule(AppModule(this)).build()
    }


    override fun onCreate() {
        super.onCreate()
        // Injection comes first so androidInjector is set before any component asks for it.
        appComponent.inject(this)
        instance = this@GaltetiaOneApp
        // The default EventBus with the generated index must be installed before any call to
        // EventBus.getDefault(); otherwise installDefaultEventBus throws because a default bus
        // already exists.
        EventBus.builder().addIndex(EventBusIndex()).installDefaultEventBus()
        // initSdks dereferences instance with !!, so it must follow the assignment above.
        initSdks()
        requestNetworkCallback()
        registerAppCallbacks(LifecycleCallbacks2(this))

        BaseActivity.initialize()

        installSslProvider()

        // Registered from code on API 24 and above because manifest-declared receivers no longer
        // get CONNECTIVITY_ACTION there.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            val intentFilter = IntentFilter()
            intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION)
            intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION)
            registerReceiver(NetworkStateReceiver(),intentFilter)
        }
        // A failure to enable Crashlytics collection is swallowed so startup continues.
        try {
            FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true)
        }catch (e: Exception){

        }
        checkInstallReferrer()
        initSeldaNo()
    }

    /**
     * Empty handler; receiving an UpdateEventBase here has no effect.
     */
    fun onEventReceived(event: UpdateEventBase?) {
    }

    /**
     * Creates the SeldaNo client with the current Dictionary locale, then enables screenshots on
     * the singleton; the ?. call skips that step when no instance exists.
     */
    private fun initSeldaNo() {
        SeldaNoClient.newInstance(this, "MEETING_DOCTORS_API_KEY", CustomerSdkBuildMode.PROD, true, "",com.galtetia.one.ui.i18n.Dictionary.getCurrentLocale())
        val instance = SeldaNoClient.instance
        instance?.setScreenshotsActivated(true)
    }

    /**
     * Handles the result of the install referrer connection. Response codes other than the three
     * listed are ignored.
     */
    class ReferrerListener internal constructor(private val client: InstallReferrerClient) : InstallReferrerStateListener {

        override fun onInstallReferrerServiceDisconnected() {
            client.endConnection()
        }

        override fun onInstallReferrerSetupFinished(responseCode: Int) {
            when (responseCode) {
                InstallReferrerClient.InstallReferrerResponse.OK -> {
                    run {
                        Logger4.info(" PlayStoreApp", "Connection established")
                        try {
                            val referrer = client.installReferrer.installReferrer
                            // The raw referrer string is appended as the query of a fixed prefix
                            // so Uri can split it; for a referrer of "referrer=abc&utm_source=x"
                            // the value read below is "abc".
                            val parameters = Uri.parse("www.referrer.com/query?$referrer")
                            val accessToken: String? = parameters.getQueryParameter("referrer")

                            if (accessToken != null) {
                                Adjust.getDefaultInstance().sendReferrer(accessToken, appContext)
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        } finally {
                            client.endConnection()
                            PreferenceStore.putBoolean("adjust_referrer", true)
                        }
                    }
                }

                // The flag is not set here or for FEATURE_NOT_SUPPORTED, so the next launch tries
                // again.
                InstallReferrerClient.InstallReferrerResponse.SERVICE_UNAVAILABLE -> {
                    Logger4.info(" PlayStoreApp", "Connection couldn't be established")
                    client.endConnection()
                }

                InstallReferrerClient.InstallReferrerResponse.FEATURE_NOT_SUPPORTED -> {
                    Logger4.info(" PlayStoreApp", "API not available on the current Play Store app")
                    client.endConnection()
                }
            }

        }
    }

    /**
     * Connects only while the adjust_referrer flag is false; exceptions from building or
     * connecting the client are recorded to Crashlytics instead of thrown.
     */
    private fun checkInstallReferrer() {
        try {
            if (!PreferenceStore.getBoolean("adjust_referrer")) {
                val client = InstallReferrerClient.newBuilder(this).build()
                client.startConnection(ReferrerListener(client))
            }
        } catch (e: Exception) {
            FirebaseCrashlytics.getInstance().recordException(e)
        }

    }

    /**
     * Listener for ProviderInstaller whose callbacks do nothing, so the outcome of the provider
     * install is ignored.
     */
    class ReferrerCallback internal constructor() : ProviderInstaller.ProviderInstallListener {
        override fun onProviderInstalled() {
        }

        override fun onProviderInstallFailed(i: Int, intent: Intent?) {
        }
    }

    /**
     * On API levels below 22, asks Play services to update the security provider asynchronously;
     * exceptions are recorded to Crashlytics.
     */
    fun installSslProvider() {
        // Only done below API 22
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1) {
            try {
                val callback = ReferrerCallback()
                ProviderInstaller.installIfNeededAsync(this, callback)
            } catch (e: Exception) {
                FirebaseCrashlytics.getInstance().recordException(e)
            }

        }
    }

    /**
     * Held as a field so the same object that is registered stays referenced by the application.
     */
    private val networkCallback: ConnectivityManager.NetworkCallback = NetworkStateCallback()

    /**
     * Makes two registrations. On API 26 and above, requestNetwork with a 5000 ms timeout uses a
     * fresh callback whose onUnavailable clears the flag if no internet-capable network appears in
     * time. registerNetworkCallback keeps listening for the life of the process. Any exception
     * marks the network as unavailable.
     */
    private fun requestNetworkCallback() {
        try {
            val connectivityManager = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val builder = NetworkRequest.Builder()
            builder.addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {//api level 26
                connectivityManager.requestNetwork(builder.build(), NetworkStateCallback(), 5000)
            }
            connectivityManager.registerNetworkCallback(builder.build(), networkCallback)
        } catch (e: Exception) {
            isNetworkAvailable = false
        }

    }

    /**
     * Every instance writes the same static isNetworkAvailable, so whichever callback fires last
     * decides its value.
     */
    class NetworkStateCallback : ConnectivityManager.NetworkCallback() {
        override fun onAvailable(network: Network) {
            // Looks up capabilities itself because onAvailable does not supply them. A null result
            // gives false; a cellular-only network gives true.
            val connectivityManager = appContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val networkCapabilities = connectivityManager.getNetworkCapabilities(network)
            isNetworkAvailable =
                networkCapabilities != null && (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) || networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) || networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) || networkCapabilities.hasTransport(
                    NetworkCapabilities.TRANSPORT_BLUETOOTH
                ))
            "available new one $isNetworkAvailable"
        }

        override fun onCapabilitiesChanged(network: Network, networkCapabilities: NetworkCapabilities) {
            super.onCapabilitiesChanged(network, networkCapabilities)
            // Same transport test as onAvailable, applied to the capabilities passed in. A network
            // with none of the four transports sets the flag to false.
            isNetworkAvailable =
                networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) || networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) || networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) || networkCapabilities.hasTransport(
                    NetworkCapabilities.TRANSPORT_BLUETOOTH
                )
            "changed $isNetworkAvailable"
        }

        /**
         * Only delivered for the timed requestNetwork call, when no matching network is found
         * within 5000 ms.
         */
        override fun onUnavailable() {
            super.onUnavailable()
            isNetworkAvailable = false
        }

        override fun onLost(network: Network) {
            super.onLost(network)
            // Losing any single network clears the flag, even if another network is still up; a
            // later onAvailable or onCapabilitiesChanged sets it again.
            isNetworkAvailable = false
        }
    }

    /**
     * The same LifecycleCallbacks2 object receives both activity lifecycle and component
     * callbacks.
     */
    private fun registerAppCallbacks(callbacks: LifecycleCallbacks2) {
        registerActivityLifecycleCallbacks(callbacks)
        registerComponentCallbacks(callbacks)
    }

    companion object {

        /**
         * Set in attachBaseContext and again in onCreate; it is null before either runs.
         */
        private var instance: GaltetiaOneApp? = null
        /**
         * Process-wide mutable map; nothing in this class writes to it.
         */
        val sharedParams: HashMap<String, String> = HashMap()

        /**
         * Starts false and stays false until a NetworkStateCallback reports a usable transport.
         */
        var isNetworkAvailable = false

        @JvmStatic
        val appContext: Context
            get() = app!!.applicationContext

        @JvmStatic
        val appPackageName: String
            get() {
                return app!!.packageName
            }

        @JvmStatic
        val app: GaltetiaOneApp?
            get() {
                return instance
            }

        /**
         * Order matters: preferences and locale come first, then the trackers are registered.
         * Adjust is configured and started before setupAdjust receives the same config. The
         * advertising ID lookup runs last. The null check above only logs; instance!! below still
         * throws when it is null.
         */
        @JvmStatic
        fun initSdks() {
            if (instance == null) {
                val crashlytics = FirebaseCrashlytics.getInstance()
                crashlytics.log(" AppReInit reason , No reference to GaltetiaOneApp - static field cleared by OS without call to onCreate(). Can't re-create REST Client")
            }

            PreferenceStore.initialize(instance!!)
            initLocale()

            AnalyticsTracker2.addTracker(TrackingConfig.trackerKey(), TrackingConfig())
            AnalyticsTracker2.addTracker(AdjustConfigKeys.TAG, AdjustConfigKeys.getOrCreate())

            // Adjust sdk initialization
            val environment = if (BuildConfig.BUILD_TYPE != "release") AdjustConfig.ENVIRONMENT_SANDBOX else AdjustConfig.ENVIRONMENT_PRODUCTION
            val config = AdjustConfig(instance, "ADJUST_APP_TOKEN", environment)
            // handleDeeplink always returns false, so Adjust does not open the deferred deeplink
            // itself; DeepLinkHandler routes it instead.
            config.setOnDeeplinkResponseListener({ handleDeeplink(it) })
            config.setLogLevel(LogLevel.INFO)
            config.setSendInBackground(true)
            Adjust.setEnabled(true)

            Adjust.onCreate(config)
            // The callback ignores the ID and only re-enables Adjust.
            Adjust.getGoogleAdId(appContext) {onGoogleAdIdReceived(it)}

            //push token subscribe
            subscribeFcmToken()

            AnalyticsTracker2.setupAdjust(config)

            // build info
            AnalyticsTracker2.UserTracking.trackEnvironment("release")
            // Environment and version are fixed literals, not read from BuildConfig.
            AnalyticsTracker2.UserTracking.trackAppVersion("5.7.2")

            AnalyticsInit.initialize()
            fetchAdvertisingId()
        }

        /**
         * A failed task or an empty token sends nothing to Adjust, and exceptions are swallowed.
         */
        private fun handlePushToken(task: Task<String>) {
            if (!task.isSuccessful())
                return
            try {
                val token = task.getResult()?.toString() ?: ""
                if (token.isNotEmpty()) {
                    Adjust.setPushToken(token, appContext)
                }
            } catch (e: Exception) {
            }
        }

        /**
         * Does nothing without an apiCountry or when no "api" config exists. The locale is the
         * lowercased language and country code joined by a hyphen, so "es" and "ES" become
         * "es-es". baseApi is concatenated directly, so it must end in a slash.
         */
        @JvmStatic
        fun applyCountryConfig() {
            if (SettingsController.getInstance().apiCountry != null) {
                val info = ConfigurationManager.getCountryConfigApis(
                    SettingsController.getInstance().apiCountry,
                    "api"
                )
                if (info != null) {
                    val galtetia = MyGaltetia
                    galtetia.locale = ("${com.galtetia.one.ui.i18n.Dictionary.getCurrentLocale().language.lowercase(
                        Locale.ROOT)}-${SettingsController.getInstance().apiCountry.code.lowercase(Locale.ROOT)}")
                    galtetia.tokenEndPoint = ("${tokenEndpoint}")
                    galtetia.userEndpoint = ("${info.baseApi}v1/session-management/user-info")
                }
            }
        }



        /**
         * The ID lookup runs only when Play Services reports SUCCESS. It is started on a new
         * thread because getAdvertisingIdInfo blocks and throws IllegalStateException on the main
         * thread.
         */
        private fun fetchAdvertisingId() {
            val apiAvailability = GoogleApiAvailability.getInstance()
            if (apiAvailability.isGooglePlayServicesAvailable(appContext) == ConnectionResult.SUCCESS){
                Thread { loadAdvertisingId() }.start()
            } else {
                Logger4.warn(
                    "Google Play Services GAID",
                    "Error: Google Play Services are not available, error: ${apiAvailability.isGooglePlayServicesAvailable(
                        appContext)}")
            }

        }


        /**
         * Any exception from the lookup leaves adInfo null, and the method returns without storing
         * anything.
         */
        private fun loadAdvertisingId() {
            var adInfo: AdvertisingIdClient.Info? = null
            try {
                adInfo = AdvertisingIdClient.getAdvertisingIdInfo(appContext)
            } catch (e: Exception) {
            }
            if (adInfo != null) {
                val advertisingId = adInfo.id
                if (advertisingId != null && advertisingId.isNotEmpty()) {
                    val noSpaceId = advertisingId
                    // URL_SAFE without NO_WRAP appends a newline to the encoded text, which the
                    // trim calls below remove because '\n' is at most ' '.
                    val noSpaceIdBase64 = Base64.encodeToString(noSpaceId.toByteArray(), Base64.URL_SAFE)
                    var gids = PreferenceStore.getString("prefGaId")
                    var gidsBase64 = PreferenceStore.getString("prefGaIdNobs64")

                    // Stored ids that differ from the current one are kept (trimmed); otherwise the current id is stored
                    if (gids.isNotEmpty() && noSpaceIdBase64.isNotEmpty() && gids != noSpaceIdBase64 && gidsBase64.isNotEmpty() && gidsBase64.isNotEmpty() && gidsBase64 != noSpaceId) {
                        PreferenceStore.putString("prefGaId", gids.trim { it <= ' ' })
                        PreferenceStore.putString("prefGaIdNobs64", gidsBase64.trim { it <= ' ' })
                    } else {
                        PreferenceStore.putString("prefGaId", noSpaceIdBase64.trim { it <= ' ' })
                        PreferenceStore.putString("prefGaIdNobs64", noSpaceId.trim { it <= ' ' })
                        Logger4.warn("GAID", noSpaceId.trim { it <= ' ' })
                        Logger4.warn("GAID-B", noSpaceIdBase64.trim { it <= ' ' })
                    }

                    // UAirship gets the stored raw ID, or "Unknown" when it is empty; the false
                    // argument marks ad tracking as not limited.
                    UAirship.shared().analytics.editAssociatedIdentifiers()
                        .setAdvertisingId(if (PreferenceStore.getString("prefGaIdNobs64").isNotEmpty()) PreferenceStore.getString("prefGaIdNobs64") else "Unknown", false).apply()

                    // Runs only after the ID has been stored.
                    ReferralApi.refresh(appContext)
                }
            }
        }

        private fun subscribeFcmToken() {
            // Asynchronous; handlePushToken processes the result when the token task completes.
            FirebaseMessaging.getInstance().token.addOnCompleteListener {
                handlePushToken(it)
            }
        }

        private fun hasSession(): Boolean {
            // A session counts as present only when both the user and the token info are stored.
            return FormPresenter.getUser() != null && FormPresenter.getTokenInfo() != null
        }

        /**
         * Authorized only when the access token, itoken and current user ID are all non-empty.
         */
        private fun isAuthorized(): Boolean {
            val galtetia = MyGaltetia
            val authState = galtetia.authorization.getAuthState()
            return !authState.accessToken.isNullOrEmpty() && !authState.itoken.isNullOrEmpty() && galtetia.user.getCurrentUserId().isNotEmpty()
        }

        /**
         * Exceptions from DeepLinkHandler are swallowed, and the result is always false.
         */
        private fun handleDeeplink(uri: Uri): Boolean {
            try {
                DeepLinkHandler.handleIntentData(appContext, uri.encodedQuery, uri)
            } catch (e: Exception) {
            }
            return false
        }


        private fun onGoogleAdIdReceived(advertisingId: String?) {
            Adjust.setEnabled(true)

        }

        /**
         * Does nothing if a FormPresenter session already exists or MyGaltetia is not authorized.
         * Otherwise it parses the string from getCurrentUserId as UserInfo JSON and builds a
         * TokenInfo with nulls in the unused slots. The login data is saved before
         * SessionManager.onLogin is notified.
         */
        private fun syncLoginState() {
            if (hasSession()) return
            if (isAuthorized()) {
                val galtetia = MyGaltetia
                val authState = galtetia.authorization.getAuthState()
                val user = JsonParser.fromJson<UserInfo>(galtetia.user.getCurrentUserId(), UserInfo::class.java)
                val token = TokenInfo(authState.accessToken, authState.accessTokenExpirationTime, null, authState.itoken, null, null)
                FormPresenter.saveLoginData(LoginModel(token, user))
                SessionManager.onLogin()

            }
        }

        /**
         * Recomputed on every read. Callers in this class read it only after the same config
         * lookup has returned non-null.
         */
        val tokenEndpoint: String
            get() = "${ConfigurationManager.getCountryConfigApis(SettingsController.getInstance().apiCountry, "api")?.baseApi}v1/session-management/token-exchange"


        /**
         * Passes lang.toString() to both Dictionary and SettingsController, so a Locale of es/ES
         * becomes "es_ES".
         */
        @JvmStatic
        fun initLocale() {
            val lang = com.galtetia.one.ui.i18n.Dictionary.getCurrentLocale()
            if (lang != null) {
                com.galtetia.one.ui.i18n.Dictionary.init(lang.toString(), appContext)
                SettingsController.getInstance().initLanguage(lang.toString())
            }
        }



        /**
         * Requires an apiCountry. The leading dot is removed from the domain, so ".es" becomes
         * "es". Endpoints are set only when the country config exists, but method and
         * syncLoginState run regardless. syncLoginState runs last so it reads auth state from a
         * fully configured MyGaltetia.
         */
        @JvmStatic
        fun configureMyGaltetia() {
            if (SettingsController.getInstance().apiCountry != null) {
                val galtetia = MyGaltetia
                galtetia.applicationContext = (appContext)
                val info = ConfigurationManager.getCountryConfigApis(SettingsController.getInstance().apiCountry, "api")
                galtetia.clientId = ("OAUTH_CLIENT_ID")
                galtetia.clientSecret = ("OAUTH_CLIENT_SECRET")
                galtetia.redirectShema = ("com.example.app:/oauth2redirect")
                galtetia.extraScope = ("phone profile cas session")
                galtetia.locale = ("${com.galtetia.one.ui.i18n.Dictionary.getCurrentLocale().language.lowercase(Locale.ROOT)}-${SettingsController.getInstance().apiCountry.code.lowercase(Locale.ROOT)}")
                galtetia.clientDomain = (SettingsController.getInstance().apiCountry.countryDomain.removePrefix("."))
                galtetia.village = ("pay")

                if (info != null) {
                    galtetia.tokenEndPoint = ("${tokenEndpoint}")
                    galtetia.userEndpoint = ("${info.baseApi}v1/session-management/user-info")
                }
                galtetia.method = (FlowType.AUTHORIZATION_FLOW.name)
                syncLoginState()
            }
        }

        @JvmStatic
        fun checkForceUpdate() {
            // The check's outcome arrives through UpdateListener.
            ForceUpdateChecker.with().listener(UpdateListener()).check()
        }



        /**
         * Posts sticky events, so subscribers that register later still receive the most recent
         * update result.
         */
        class UpdateListener :
        ForceUpdateChecker.UpdateListener{

            override fun onUpdateNotNeeded() {
                // After posting, clears the force-update state on BaseActivity and then calls
                // proceed, in that order.
                EventBus.getDefault().postSticky(UpdateEvent(4434))
                val activityCompanion = BaseActivity.Companion
                activityCompanion.clearForceUpdate()
                activityCompanion.proceed()
            }

            override fun onUpdateRequired(updateUrl: String) {
                // Posts the update URL and does not call proceed, so BaseActivity's flow waits for
                // a subscriber to handle it.
                EventBus.getDefault().postSticky(UpdateEvent(updateUrl))
            }
        }
    }
}
