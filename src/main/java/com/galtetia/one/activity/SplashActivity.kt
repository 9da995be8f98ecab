/*
 * Runs the startup screen: it loads remote configuration, works out which country configuration to
 * use, and then opens the home screen or, for an order notification, the transaction screen.
 * onCreate starts the remote-config fetch. onResume routes at once when a country is already
 * stored and the network is up. The event-bus handlers and the failure path of the fetch call
 * onApiReady, which runs checkCountrySelection. The country-selection result, a stored country or
 * a single available country all end in applyCountryConfig, then routeFromIntent. Offline and
 * error states swap in other layouts, and their retry button goes back through
 * showConnectionSnackbar.
 */
package com.galtetia.one.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import dagger.android.AndroidInjection
import app.core.ActivityLauncher
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import app.core.AnalyticsInit
import app.core.Tracker as AnalyticsTracker2
import app.core.ApiError
import androidx.core.graphics.BlendModeColorFilterCompat
import androidx.core.graphics.BlendModeCompat
import app.core.LayoutCleaner
import app.core.Logger4
import app.core.PreferenceStore
import com.google.android.gms.tasks.Task
import app.core.ReferralApi
import app.core.EventMessage
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.gson.Gson
import com.galtetia.one.GaltetiaOneApp
import com.galtetia.one.android.R
import com.galtetia.one.controller.SettingsController
import com.galtetia.one.marketplace.mvvm.presentation.views.activity.HomeView
import com.galtetia.one.model.Transaction
import com.galtetia.one.model.locale.CountryConfig
import com.galtetia.one.net.ConfigurationManager
import com.galtetia.one.net.RestClient
import com.galtetia.one.receiver.NetworkStateReceiver
import com.galtetia.one.ui.i18n.Dictionary
import com.my.galtetia.core.MyGaltetia
import com.newrelic.agent.android.instrumentation.GsonInstrumentation
import com.newrelic.agent.android.instrumentation.Instrumented
import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject
import java.util.HashMap

/**
 * Splash screen. Initialises remote configuration, resolves the user's country
 * (showing {@link CountrySelectionActivity} when the stored country cannot be used
 * and several countries are available), connects to the network and dispatches to
 * {@link HomeView} or {@link TransactionActivity} based on the incoming intent.
 */
@Instrumented
class SplashActivity : BaseActivity() {

    companion object {
        /**
         * Sends the stored API country code to user tracking, but only when the country and its
         * code exist and the code is non-empty; otherwise nothing is reported.
         */
        private fun updateCountryCodeFromSettings() {
            val country = SettingsController.getInstance().apiCountry
            if (country != null && country.getCode() != null && country.getCode().isNotEmpty()) {
                AnalyticsTracker2.UserTracking.trackDomainProfile(country.getCode())
            }
        }
    }

    /**
     * Set once the country-selection screen is launched; from then on onResume does not route with
     * the stored country, so the selection result decides the country.
     */
    private var isCountrySelectionShown = false
    private var isResumeHandled = false
    private var homeIntent: Intent? = null

    /**
     * Registered while the activity is being constructed, because the AndroidX result API requires
     * registration before the activity reaches STARTED. On RESULT_OK it reads the country the
     * selection screen stored, points the client domain at it without its leading dot, and re-runs
     * analytics init. On success it activates remote config and then applies that country; on
     * failure it shows the error screen and runs the country check again.
     */
    private val countrySelectionLauncher: ActivityResultLauncher<Intent> = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
        if (result.resultCode == Activity.RESULT_OK) {
            val country = SettingsController.getInstance().apiCountry
            if (country != null) {
                // A domain such as ".example" becomes "example"; removePrefix leaves a domain
                // without a leading dot unchanged.
                MyGaltetia.clientDomain = SettingsController.getInstance().apiCountry.getCountryDomain().removePrefix(".")
                AnalyticsInit.init(baseContext) {
                    if (it.isSuccessful) {
                        Logger4.info("GaltetiaOneApp", "remote config is fetched.")
                        FirebaseRemoteConfig.getInstance().setDefaultsAsync(getRemoteConfigDefaults())
                        FirebaseRemoteConfig.getInstance()
                            .activate()
                            .addOnCompleteListener { applyCountryConfig(country) }
                    } else {
                        showErrorScreenDelayed()
                        onApiReady()
                    }
                }
            }
        }
    }

    override fun getRootContainer(): ViewGroup? = null

    override fun getTrackingCategory(): String = "splash_screen"

    override fun getTrackingLabel(): String = "splash_screen"

    override fun getActivityName(): String = SplashActivity::class.java.simpleName

    override fun onCreate(savedInstanceState: Bundle?) {

        // Injection must run before super.onCreate, as dagger.android expects, so injected members
        // exist while the base class initialises.
        AndroidInjection.inject(this)
        super.onCreate(savedInstanceState)
        LayoutCleaner.clean("YOUR_APP_KEY")

        // The flag is read before it is cleared below, so the "not task root" early exit is
        // skipped only for the launch that directly follows a country or language change.
        val countryOrLanguageChanged = PreferenceStore.getBoolean("changeCountryOrLanguage")
        // True when the intent or its extras are missing, when the extras hold at most one key, or
        // when there is no data URI; only one of these needs to hold.
        val cameFromPush = intent == null || intent.extras == null || intent.extras!!.keySet().size <= 1 || intent.data == null

        // A splash started on top of an existing task (not the task root) closes itself, unless a
        // country/language change is pending or the intent has data and more than one extra.
        if (!isTaskRoot && !countryOrLanguageChanged && cameFromPush) {
            finish()
            return
        }
        PreferenceStore.putBoolean("changeCountryOrLanguage", false)

        setContentView(R.layout.activity_splash)
        // progressBar must be assigned before tintProgressBar, which reads it; a null bar simply
        // leaves the tint unapplied.
        progressBar = findViewById(R.id.splash_loading)
        tintProgressBar()

        updateCountryCodeFromSettings()

        fetchRemoteConfig()
    }

    override fun onResume() {
        super.onResume()
        // Only the network branch below routes here; the remote-config fetch started in onCreate
        // runs separately.
        isResumeHandled = false

        if (BaseActivity.isNetworkAvailable()) {
            progressBar?.visibility = View.VISIBLE
            NetworkStateReceiver.connected = true
            val country = SettingsController.getInstance().apiCountry
            // With a stored country and no pending selection, routing starts straight away without
            // waiting for the event-bus handlers.
            if (country != null && !isCountrySelectionShown) {
                MyGaltetia.clientDomain = SettingsController.getInstance().apiCountry.getCountryDomain().removePrefix(".")
                applyCountryConfig(country)
            }
        } else {
            progressBar?.visibility = View.VISIBLE
            showConnectionSnackbar(false)
        }
    }

    /**
     * Calls with true rebuild the splash layout, because an offline or error layout may be
     * showing, and then start network and REST setup after 1000 ms. Calls with false show the
     * no-connection layout after 500 ms.
     */
    override fun showConnectionSnackbar(isConnected: Boolean) {
        if (isConnected) {
            setContentView(R.layout.activity_splash)
            val bar = findViewById<ProgressBar?>(R.id.splash_loading)
            progressBar = bar
            if (bar != null) {
                bar.visibility = View.VISIBLE
                progressBar?.isIndeterminate = true
                progressBar?.animate()
                // The layout was just re-inflated, so the new bar's drawable must be tinted again.
                tintProgressBar()
            }
            try {
                window?.setBackgroundDrawableResource(R.drawable.splash_background)
            } catch (exception: Exception) {
                // Nothing to do
            }
            Handler(Looper.getMainLooper()).postDelayed(::initNetworkAndRest, 1000)
        } else {
            Handler(Looper.getMainLooper()).postDelayed({ showNoConnectionLayout(this) }, 500)
        }
    }

    /**
     * Delivered on the main thread because it changes the layout; only code 1864 shows the error
     * screen, and any other ApiError is ignored here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun handleApiError(error: ApiError) {
        if (error.code() == 1864) {
            showErrorScreenDelayed()
        }
    }

    /**
     * Only event code 1581 leads to the error screen; other codes pass through.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun handleStoreEvent(event: EventMessage) {
        if (event.code == 1581) {
            showErrorScreenDelayed()
        }
    }

    /**
     * Receives the same ApiError type as handleApiError, so both handlers run for every such event
     * and each checks its own code.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onApiInitialized(event: ApiError) {
        // 4239: app configuration initialised
        if (4239 == event.code()) {
            Logger4.info("splash", "TYPE_APP_CONFIG_INIT")
            onApiReady()
        }
    }

    private fun fetchRemoteConfig() {
        // A successful fetch only activates remote config and checks for a forced update; it does
        // not route. Routing then comes from onResume, the selection result or the code-4239
        // event. A failed fetch shows the error screen and still runs the country check.
        AnalyticsInit.init(this) {
            if (it.isSuccessful) {
                Logger4.info("GaltetiaOneApp", "remote config is fetched.")
                FirebaseRemoteConfig.getInstance().setDefaultsAsync(getRemoteConfigDefaults())
                FirebaseRemoteConfig.getInstance()
                    .activate()
                    .addOnCompleteListener { onRemoteConfigActivated(it) }
            } else {
                showErrorScreenDelayed()
                onApiReady()
            }
        }
    }

    /**
     * Copies every currently active remote-config value, as a string, into a map. The map is saved
     * as JSON under "Firebase_Default" and returned for use as defaults. With no values the map is
     * empty and "{}" is stored.
     */
    private fun getRemoteConfigDefaults(): Map<String, Any?> {
        val defaults = HashMap<String, Any?>()
        FirebaseRemoteConfig.getInstance().getAll().forEach { defaults[it.key] = it.value?.asString() }
        PreferenceStore.putString("Firebase_Default", JSONObjectInstrumentation.toString(JSONObject(defaults)))
        return defaults
    }

    /**
     * The task result is not read; a forced-update check runs whether or not activation changed
     * any values.
     */
    private fun onRemoteConfigActivated(task: Task<Boolean>) {
        GaltetiaOneApp.checkForceUpdate()
    }

    /**
     * The country list is a map looked up by the stored "countryCode". If the code is found,
     * nothing happens here. If it is missing or absent from the map, the number of countries
     * decides: more than one (and more than one in ConfigurationManager's list) opens the
     * selection screen, and exactly one is applied directly. A null or empty list shows the error
     * screen. Example: with {A, B} and stored "C", the selection screen opens; with {A} and stored
     * "C", A is applied after the dictionary language and locale are cleared.
     */
    private fun checkCountrySelection() {
        val countryList = SettingsController.getInstance().getCountryList()
        if (countryList != null && countryList.isNotEmpty()) {
            val selectedLang = PreferenceStore.getString("countryCode")
            if (selectedLang != null && selectedLang.isNotEmpty()) {
                if (countryList[selectedLang] == null) {
                    if (countryList.size > 1) {
                        if (ConfigurationManager.getCoutriesList() != null) {
                            if (ConfigurationManager.getCoutriesList().size > 1) {
                                isCountrySelectionShown = true

                                countrySelectionLauncher.launch(Intent(this, CountrySelectionActivity::class.java))
                            } else {
                                showErrorScreenDelayed()
                            }
                        } else {
                            showErrorScreenDelayed()
                        }
                    } else {
                        try {
                            // Reached only when the map has exactly one entry, so next() returns
                            // that entry; a failed cast lands in the catch and shows the error
                            // screen.
                            val country = countryList.entries.iterator().next().value as CountryConfig
                            if (country != null) {
                                // Update country.
                                Dictionary.removeLanguage()
                                Dictionary.removeSelectedLocale()
                                applyCountryConfig(country)
                            } else {
                                showErrorScreenDelayed()
                            }
                        } catch (exception: Exception) {
                            showErrorScreenDelayed()
                        }
                    }
                }
            } else {
                if (countryList.size > 1) {
                    if (ConfigurationManager.getCoutriesList() != null) {
                        if (ConfigurationManager.getCoutriesList().size > 1) {
                            isCountrySelectionShown = true
                            // Only this launch is wrapped in a try; the exception is recorded to
                            // Crashlytics instead of showing the error screen.
                            try {
                                countrySelectionLauncher.launch(Intent(this, CountrySelectionActivity::class.java))
                            } catch (crashlyticsException: Exception) {
                                FirebaseCrashlytics.getInstance().recordException(crashlyticsException)
                            }
                        } else {
                            showErrorScreenDelayed()
                        }
                    } else {
                        showErrorScreenDelayed()
                    }
                } else {
                    try {
                        val country = countryList.entries.iterator().next().value as CountryConfig
                        if (country != null) {
                            applyCountryConfig(country)
                        } else {
                            showErrorScreenDelayed()
                        }
                    } catch (exception: Exception) {
                        showErrorScreenDelayed()
                    }
                }
            }
        } else {
            // The tracked domain profile falls back to the literal "NG" whenever no country list
            // is available.
            showErrorScreenDelayed()
            AnalyticsTracker2.UserTracking.trackDomainProfile("NG")
        }
    }

    private fun onApiReady() {
        Logger4.log("splash", "api already initialized")
        checkCountrySelection()
    }

    private fun applyCountryConfig(country: CountryConfig?) {
        // The shop country is saved and tracked only for a non-null country with a code, but
        // changeApiCountry and routing always run.
        if (country != null && country.getCode() != null) {
            ReferralApi.saveValue(baseContext, "shopCountry", country.getCode())
            AnalyticsTracker2.UserTracking.trackDomainProfile(country.getCode())
        }
        SettingsController.getInstance().changeApiCountry(country, true)
        GaltetiaOneApp.app?.installSslProvider()
        routeFromIntent()
    }

    private fun routeFromIntent() {
        Dictionary.fetchInfoTranslations()
        // Built once per routing pass; goToHome later reads this field, so it must be set before
        // any path reaches finishSplashAnimation.
        homeIntent = Intent(this, HomeView::class.java)
        // FILL_IN_DATA copies the incoming intent's data URI into the still empty home intent;
        // NEW_TASK plus CLEAR_TASK make home start a fresh task.
        homeIntent!!.fillIn(intent, Intent.FILL_IN_DATA)
        homeIntent!!.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        if (intent.extras != null) {
            homeIntent!!.putExtras(intent.extras!!)
        }
        // A launch from the recents list always goes home, so notification extras left in that
        // intent are not acted on again.
        if ((intent.flags and Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) == Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) {
            goToHome()
        } else if (intent != null && intent.extras != null) {
            var transactionIntent = intent.extras!!.getBundle("bundleData")
            if (transactionIntent != null) {
                Logger4.d("TAG", "ServiceType: $transactionIntent")
                var type = transactionIntent.getString("notification_type")
                var serviceName = transactionIntent.getString("service_name")
                var orderStatus = transactionIntent.getString("order_status")
                var orderHash = transactionIntent.getString("order_hash")
                var isPaymentRequired = transactionIntent.getString("payment_required")

                // An order notification opens the transaction screen only when service name, order
                // hash and order status are all non-empty and the type is "type_order_detail";
                // every other case goes home.
                if (serviceName != null && serviceName.isNotEmpty()
                    && orderHash != null && orderHash.isNotEmpty()
                    && orderStatus != null && orderStatus.isNotEmpty()
                ) {
                    if ("type_order_detail" == type) {
                        var transaction = Transaction()
                        transaction.setTransactionServiceTypeName(serviceName)
                        transaction.setTransactionStatus(orderStatus)
                        transaction.setTransactionHash(orderHash)
                        // Only the string "true", in any letter case, gives true; a missing value
                        // or any other text gives false.
                        transaction.setPaymentRequired(isPaymentRequired.toBoolean())
                        var intent = Intent(this, TransactionActivity::class.java)

                        // The transaction is passed as a JSON string under "bundleTransaction",
                        // and the splash finishes so back does not return to it.
                        intent.putExtra("bundleTransaction", GsonInstrumentation.toJson(Gson(), transaction))
                        startActivity(intent)
                        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                        progressBar?.visibility = View.GONE
                        finish()
                    } else {
                        goToHome()
                    }
                } else {
                    goToHome()
                }
            } else {
                goToHome()
            }
        } else {
            goToHome()
        }
    }

    /**
     * Runs 1000 ms after the connection is restored; it marks the receiver as connected and then
     * sets up the REST client.
     */
    private fun initNetworkAndRest() {
        NetworkStateReceiver.connected = true
        RestClient.getInstance().initGaltetiaRest()
        Logger4.d("configs " + "networkConnectionSnackBar", " fetch configs")
    }

    private fun showNoConnectionLayout(activity: SplashActivity) {
        activity.window?.setBackgroundDrawableResource(R.drawable.splash_background_window)
        activity.setContentView(R.layout.activity_splash_no_connection)
    }

    private fun goToHome() {
        finishSplashAnimation()
    }

    /**
     * Posting with a 250 ms delay lets callers finish their current step first; each call posts
     * its own swap, so the error layout may be inflated more than once.
     */
    private fun showErrorScreenDelayed() {
        Handler(Looper.getMainLooper()).postDelayed({ showErrorLayout(this) }, 250)
    }

    /**
     * Replaces the whole content view, so the splash progress bar is no longer shown, and fills
     * the texts through Dictionary.translate.
     */
    private fun showErrorLayout(activity: SplashActivity) {
        activity.window?.setBackgroundDrawableResource(R.drawable.splash_background_window)
        activity.setContentView(R.layout.activity_splash_error)

        val title = activity.findViewById<TextView?>(R.id.splash_error_title)
        title?.text = Dictionary.translate(R.string.splash_error_title)
        val hint = activity.findViewById<TextView?>(R.id.splash_error_weak_hint)
        hint?.text = Dictionary.translate(R.string.weak_connection_hint)
        val button = activity.findViewById<Button?>(R.id.splash_error_button)
        if (button != null) {
            button.text = Dictionary.translate(R.string.weak_connection_button)
            button.setOnClickListener { v -> onRetryClicked(activity, v) }
        }
    }

    /**
     * Retry rechecks the network: online rebuilds the splash and sets up the network, offline
     * shows the no-connection layout.
     */
    private fun onRetryClicked(activity: SplashActivity, view: View) = activity.showConnectionSnackbar(BaseActivity.isNetworkAvailable())

    /**
     * Sets the "prefGaltetiaAccountUpgrade" flag and then starts home through the application
     * context. This works only because homeIntent carries FLAG_ACTIVITY_NEW_TASK, which Android
     * requires when starting an activity from a non-activity context. overridePendingTransition(0,
     * 0) turns off the switch animation.
     */
    private fun finishSplashAnimation() {
        PreferenceStore.putBoolean("prefGaltetiaAccountUpgrade", true)
        ActivityLauncher.startActivity(
                applicationContext,
                homeIntent!!,
                null)

        overridePendingTransition(0, 0)
        runOnUiThread {
            hideLoadingView(this)
        }
    }

    private fun hideLoadingView(activity: SplashActivity) {
        if (activity.progressBar != null) {
            activity.progressBar!!.visibility = View.GONE
        }
    }

    /**
     * Tints the indeterminate drawable white with SRC_ATOP, which keeps the drawable's shape and
     * recolours its pixels.
     */
    private fun tintProgressBar() {
        val indeterminate = progressBar?.getIndeterminateDrawable()
        indeterminate?.colorFilter = BlendModeColorFilterCompat.createBlendModeColorFilterCompat(ActivityLauncher.getColor(GaltetiaOneApp.app!!, R.color.white), BlendModeCompat.SRC_ATOP)
    }

}
