/*
 * Runs the home screen: it inflates a bound layout, draws Compose sections from the home-page
 * state held by CardActions, and routes card and "see more" taps from the view models to web
 * views, custom tabs, form screens or activities named by the card. observeUiEvents collects three
 * flows while the activity is started; the card and content flows feed handleCmsLink and
 * openAction, and the auth flow starts a login whose success reloads data. Each resume and each
 * successful login calls refreshLocation, which asks for coarse location permission or stores the
 * last known position as JSON in PreferenceStore. TopBarView is rebuilt at those same points, and
 * onClick matches taps against its views.
 */
package com.galtetia.one.marketplace.mvvm.presentation.views.activity

import android.Manifest
import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Location
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.platform.ComposeView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import app.core.ActivityInjector
import app.core.AppTheme
import com.galtetia.one.controller.ServiceActionController as AuthRequests
import app.core.CardActions
import app.core.ColorUtils
import app.core.HomeBinding
import app.core.HomeCard
import app.core.HomeContent
import app.core.HomeSections
import com.galtetia.one.controller.CustomTabHelper as Links
import com.google.android.gms.location.FusedLocationProviderClient as LocationClient
import com.google.android.gms.location.LocationServices
import app.core.LocationUtils
import app.core.Logger3
import app.core.PermissionUtil
import app.core.PreferenceStore
import app.core.PushTask
import app.core.ResultCallback
import app.core.SecondaryViewModel
import app.core.SessionManager
import app.core.TopBarView
import app.core.Tracker
import app.core.UrlValidator
import app.core.ViewIds
import app.core.ViewUtils
import app.core.WindowHelper
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.galtetia.one.DeepLinkHandler
import com.galtetia.one.activity.AccountActivity
import com.galtetia.one.activity.BaseActivity
import com.galtetia.one.activity.FormActivity
import com.galtetia.one.activity.NotificationListActivity
import com.galtetia.one.activity.WebviewActivity
import com.galtetia.one.android.R
import com.galtetia.one.marketplace.mvvm.data.models.HomePageModel
import com.galtetia.one.model.GaltetiaOneErrorResponse
import com.galtetia.one.model.GaltetiaOneResponse
import com.galtetia.one.model.OneLocation
import com.galtetia.one.tracking.trackObjects.ActionTrackObject
import com.galtetia.one.tracking.trackObjects.BaseTrackObject
import com.galtetia.one.ui.i18n.Dictionary
import com.my.galtetia.MyGaltetiaError
import com.my.galtetia.authorization.data.model.AuthorizationCallBack
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.EventBusException
import org.json.JSONObject
import java.util.Locale
import javax.inject.Inject

class HomeView : BaseActivity(), View.OnClickListener {

    /**
     * Set by ActivityInjector.inject at the top of onCreate, so neither lazy view model may be
     * read before that call.
     */
    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    /**
     * Both view models come from a ViewModelProvider bound to this activity, so they share its
     * store and are created on first access and reused afterwards.
     */
    private val cardActions: CardActions by lazy {
        ViewModelProvider(this, viewModelFactory)[CardActions::class.java]
    }

    private val secondaryViewModel: SecondaryViewModel by lazy {
        ViewModelProvider(this, viewModelFactory)[SecondaryViewModel::class.java]
    }

    /**
     * repeatOnLifecycle starts the three collectors each time the activity reaches STARTED and
     * cancels them when it drops below, so no flow is collected while the activity is stopped;
     * separate child launches keep one collector from blocking the others.
     */
    private fun observeUiEvents() {
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                launch {
                    cardActions.getHomeCards().collect { card ->
                        handleCmsLink(card)
                    }
                }

                launch {
                    cardActions.getHomeContents().collect { cb ->
                        openAction(cb)
                    }
                }

                // Only a true value starts a login; false values are ignored, and the outcome
                // arrives in authorizationCallback.
                launch {
                    secondaryViewModel.authState.collect { needsLogin ->
                        if (needsLogin) {
                            SessionManager.login(
                                getTrackingCategory(),
                                authorizationCallback
                            )
                        }
                    }
                }
            }
        }
    }

    /**
     * Picks the handler by the card's type string: "service_type" and "digital_service" both open
     * the form screen, while "google_ads" and any unlisted type do nothing.
     */
    private fun handleCmsLink(cb: HomeCard) {
        when (cb.type) {
            "custom_tab_url_type" -> openCustomTab(cb)
            "google_ads" -> {}
            "url_type" -> openUrl(cb)
            "screen" -> openScreen(cb)
            "service_type" -> openFormService(cb)
            "webview_with_authentication" -> openAuthenticatedWebview(cb)
            "digital_service" -> openFormService(cb)
            "cms_type" -> openCms(cb)
        }
    }

    /**
     * Discards both the success and the error result of the request it is passed to.
     */
    private class EmptyResponseCallback :
        ResultCallback<GaltetiaOneResponse, GaltetiaOneErrorResponse> {
        override fun onSuccess(body: GaltetiaOneResponse?) {}
        override fun onError(reason: GaltetiaOneErrorResponse?) {}
    }

    private fun openAuthenticatedWebview(cb: HomeCard) {
        val callback = EmptyResponseCallback()
        AuthRequests.openAuthenticatedUrl(null, this, cb.url, callback)
    }

    /**
     * The web view gets the card title as its label, while tracking uses the separate subCategory
     * and label fields; tracking runs before the screen starts.
     */
    private fun openCms(cb: HomeCard) {
        val url = cb.url
        val label = cb.title
        val track: BaseTrackObject = ActionTrackObject("Clicked")
        track.addSubCategory(cb.subCategory)
        track.addLabel(cb.label)
        Tracker.HomeTracking.trackContent(track)
        startActivity(WebviewActivity.createBlockIntent(this, url, label))
    }

    private fun openCustomTab(cb: HomeCard) {
        if (UrlValidator.isValidUrl(cb.url)) {
            Links.openUrl(this, cb.url)
        }
    }

    private fun openFormService(cb: HomeCard) {
        // The service string is split on "|": "tax|renewal" gives service "tax" and
        // digital_service "renewal", "tax" gives only service, and parts after the second are
        // dropped.
        val services = cb.service?.split("|")?.toTypedArray()
        val label = cb.title
        val intent = Intent(this, FormActivity::class.java)
        // A null service puts no service extras on the intent; a non-null one always yields at
        // least one part, so index 0 exists.
        if (services != null) {
            if (services.size <= 1) {
                intent.putExtra("service", services[0])
            } else {
                intent.putExtra("service", services[0])
                intent.putExtra("digital_service", services[1])
            }
        }
        DeepLinkHandler.indexServiceBySlug(cb.url)
        intent.putExtra("title", label)
        startActivity(intent)
        // Unlike openCms, tracking here runs after startActivity.
        val track: BaseTrackObject = ActionTrackObject("Clicked")
        track.addSubCategory(cb.subCategory)
        track.addLabel(cb.label)
        Tracker.HomeTracking.trackContent(track)
    }

    private fun openScreen(cb: HomeCard) {
        try {
            // The class name is built from the card. For example, service "Wallet" resolves to
            // com.galtetia.one.activity.WalletActivity, and a null service becomes "nullActivity". If
            // no such activity exists, the exception is caught and only logged.
            val screen = Intent().setClassName(
                application,
                "com.galtetia.one.activity." + cb.service + "Activity"
            )
            // Every screen launched this way gets the showNav extra set to true.
            screen.putExtra("showNav", true)
            startActivity(screen)
        } catch (e: Exception) {
            Logger3.error("openScreenType", "Error openScreenType")
        }
    }

    /**
     * Tracking and navigation both happen only when the URL is valid, and the subcategory is the
     * content title; an invalid URL does nothing at all.
     */
    private fun openAction(bb: HomeContent) {
        val location = bb.url
        if (UrlValidator.isValidUrl(location)) {
            val track: BaseTrackObject = ActionTrackObject("Clicked")
            track.addSubCategory(bb.title)
            Tracker.HomeTracking.trackSeeMore(track)
            startActivity(
                WebviewActivity.createWebIntent(
                    this,
                    "",
                    bb.title,
                    location,
                    true
                )
            )
        }
    }

    private fun openUrl(cb: HomeCard) {
        val location = cb.url
        val label = cb.title
        val track: BaseTrackObject = ActionTrackObject("Clicked")
        track.addSubCategory(cb.subCategory)
        track.addLabel(cb.label)
        // Tracking runs before the URL check, so a tap on a card with an invalid URL is still
        // tracked but opens nothing.
        Tracker.HomeTracking.trackContent(track)
        if (UrlValidator.isValidUrl(location)) {
            val title = cb.title
            startActivity(
                WebviewActivity.createWebIntent(
                    this,
                    cb.service,
                    title,
                    location,
                    true
                )
            )
        }
    }

    private val authorizationCallback: AuthorizationCallBack = object : AuthorizationCallBack {
        override fun onFailure(myGaltetiaError: MyGaltetiaError?) {
            println()
        }

        // refreshLocation runs on whichever thread delivers the callback, while the view model
        // reload and the TopBarView rebuild are posted to the main thread because they touch
        // views.
        override fun onSuccess(jsonObject: JSONObject?) {
            refreshLocation()

            this@HomeView.runOnUiThread {
                secondaryViewModel.load()
                dataHelper = TopBarView(
                    findViewById(R.id.top_bar),
                    getTrackingCategory(),
                    this@HomeView
                )
            }
        }
    }

    /**
     * Created on the first requestLocation call and reused afterwards.
     */
    private var locationClient: LocationClient? = null
    private var binding: HomeBinding? = null

    /**
     * Both branches end in requestPermission; the rationale check only selects the log message.
     */
    private fun requestLocationPermission() {
        // Provide an additional rationale to the user. This would happen if the user denied the
        // request previously, but didn't check the "Don't ask again" checkbox.
        if (PermissionUtil.shouldShowRationale(this, ACCESS_COARSE_LOCATION)
        ) {
            Logger3.info(TAG, "Displaying permission rationale to provide additional context.")
            requestPermission()
        } else {
            Logger3.info(TAG, "Requesting permission")
            requestPermission()
        }
    }

    private fun refreshLocation() {
        if (!hasLocationPermission()) {
            requestLocationPermission()
        } else {
            requestLocation()
        }
    }

    /**
     * Set when the user denies the request; after that, requestPermission does nothing for the
     * rest of this activity instance, since the flag lives only in memory.
     */
    private var permissionDenied = false

    private fun requestPermission() {
        if (!permissionDenied) {
            PermissionUtil.request(this, arrayOf(ACCESS_COARSE_LOCATION), locationRequestCode)
        }
    }

    /**
     * Request code passed to PermissionUtil.request and matched in onRequestPermissionsResult to
     * recognise this permission's answer.
     */
    private val locationRequestCode = 34

    /**
     * Any exception from the check counts as not granted, so refreshLocation falls back to asking
     * for permission.
     */
    private fun hasLocationPermission(): Boolean {
        return try {
            ColorUtils.checkSelfPermission(this, ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
        } catch (e: Exception) {
            false
        }
    }

    private fun setPoweredByText() {
        // The country code picks a string resource by name, for example "DE" gives
        // "powered_by_de"; Locale.ROOT keeps the lowercasing the same whatever the device locale.
        val countryCode = PreferenceStore.get("countryCode")
        val id = ViewUtils.getResourceId(
            this,
            "powered_by_" + countryCode.lowercase(Locale.ROOT)
        )
        // binding must already be set, so this may only run after inflation in onCreate.
        val textView: AppCompatTextView = binding!!.topBar.findViewById(ViewIds.title_text)
        // A result of 0 means no resource with that name exists, and the text view is hidden.
        if (id != 0) {
            textView.text = Dictionary.translate(id)
            textView.visibility = View.VISIBLE
        } else {
            textView.visibility = View.GONE
        }
    }

    private fun showRateDialog(context: Context, showThirdButton: Boolean) {
        // The dialog cannot be dismissed by tapping outside or pressing back, so the user must
        // press a button; the negative button has no listener and just closes it.
        val builder = AlertDialog.Builder(context)
            .setTitle(resources.getString(R.string.dialog_rate_app_title))
            .setCancelable(false)
            .setMessage(resources.getString(R.string.dialog_rate_app_description))
            .setPositiveButton(
                resources
                    .getString(R.string.dialog_rate_app_positive_label)
            ) { dialog: DialogInterface?, which: Int -> onRateClicked(dialog, which) }
            .setNegativeButton(
                resources.getString(R.string.dialog_rate_app_negative_label), null
            )
        // The neutral "later" button is added only when the caller asks for a third button.
        if (showThirdButton) {
            builder.setNeutralButton(
                resources.getString(R.string.dialog_rate_app_neutral_label)
            ) { dialog: DialogInterface?, which: Int -> onRateLater(dialog, which) }
        }
        builder.show()
    }

    private fun onRateClicked(dialog: DialogInterface?, which: Int) {
        // The positive and neutral buttons both write the same counter value before closing the
        // dialog.
        PreferenceStore.set("prefRateAppCounter", "11")
        // Tries the store's market: scheme first; if no app handles it, ActivityNotFoundException
        // is caught and the web store page opens instead.
        try {
            startActivity(
                Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.galtetia.one.android"))
            )
        } catch (ane: ActivityNotFoundException) {
            startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=com.galtetia.one.android")
                )
            )
        }
        dialog!!.dismiss()
    }

    private fun onRateLater(dialog: DialogInterface?, which: Int) {
        PreferenceStore.set("prefRateAppCounter", "11")
        dialog!!.dismiss()
    }

    /**
     * Callers reach this only from refreshLocation after the permission check passes, or from
     * onRequestPermissionsResult after a grant, which is why the lint warning is suppressed.
     */
    @SuppressLint("MissingPermission")
    private fun requestLocation() {
        if (locationClient == null) {
            locationClient = LocationServices.getFusedLocationProviderClient(this)
        }
        // The complete listener is scoped to this activity and fires for failed tasks as well as
        // successful ones, so saveLocation writes a value even when the failure listener also
        // runs.
        locationClient?.lastLocation
            ?.addOnCompleteListener(this) { task -> saveLocation(task) }
            ?.addOnFailureListener { e -> onLocationFailure(e) }
    }

    private fun saveLocation(task: PushTask<Location>) {
        val gson: Gson = GsonBuilder().create()
        // An unsuccessful task or a null result stores LocationUtils.getLastLocation() instead.
        // Either way, the key is written whenever the task completes.
        if (task.isSuccessful && task.result != null) {
            // Only latitude and longitude are kept, serialised by Gson into the stored JSON.
            val oneLocation = OneLocation(
                task.result.latitude,
                task.result.longitude
            )
            PreferenceStore.put("OneLocationLastLocation", gson.toJson(oneLocation))
        } else {
            val oneLocation = LocationUtils.getLastLocation()
            PreferenceStore.put("OneLocationLastLocation", gson.toJson(oneLocation))
        }
    }

    /**
     * Does nothing; saveLocation's fallback already covers a failed lookup.
     */
    private fun onLocationFailure(e: Exception) {
    }

    override fun getRootContainer(): ViewGroup? {
        return findViewById<CoordinatorLayout>(ViewIds.homepage_container)
    }

    override fun getTrackingCategory(): String {
        return "homepage"
    }

    override fun getTrackingLabel(): String {
        return "homepage"
    }

    override fun getActivityName(): String {
        return HomeView::class.java.simpleName
    }

    /**
     * The two checks are independent and compare against the views of the TopBarView most recently
     * built in onResume or after login.
     */
    override fun onClick(v: View?) {
        if (v == dataHelper?.notificationView) {
            startActivity(Intent(this, NotificationListActivity::class.java))
        }
        if (v == dataHelper?.accountView) {
            startActivity(Intent(this, AccountActivity::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection must come before super.onCreate and before any lazy view model is read, or
        // viewModelFactory is still uninitialised.
        ActivityInjector.inject(this)
        super.onCreate(savedInstanceState)

        // Called before the layout is set, but the collectors only start once the activity reaches
        // STARTED, after onCreate has returned.
        observeUiEvents()

        binding = HomeBinding.inflate(layoutInflater)
        // Binding root
        val view = binding!!.root
        setContentView(view)
        setPoweredByText()
        WindowHelper.apply(this)

        // Asks for fresh home data; the Compose content below collects getHomePage and recomposes
        // whenever that state changes.
        cardActions.refreshHomePage()

        view.findViewById<ComposeView>(ViewIds.my_composable).setContent {
            AppTheme {
                val uiState = cardActions.getHomePage().collectAsState().value
                HomeSections(cardActions, secondaryViewModel, uiState.mHomeMainContent)
            }
        }

        // The rate dialog appears only when the launching intent sets bundleShowRateDialog; a
        // missing bundleDialogThirdButton reads as false, so no neutral button is shown.
        if (intent != null) {
            val bundle = intent.extras
            if (bundle != null && bundle.getBoolean("bundleShowRateDialog")) {
                showRateDialog(this, bundle.getBoolean("bundleDialogThirdButton"))
            }
        }
        // Registers only if not already registered, and a registration error is swallowed so the
        // screen still opens.
        val eventBus = EventBus.getDefault()
        if (eventBus != null && !eventBus.isRegistered(this)) {
            try {
                EventBus.getDefault().register(this)
            } catch (ee: EventBusException) {
            }
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        Logger3.info(TAG, "onRequestPermissionResult")
        // Answers to other request codes are passed to the superclass and otherwise ignored here.
        if (requestCode == locationRequestCode) {
            if (grantResults.isEmpty()) { // If user interaction was interrupted, the permission request is cancelled and you
                // receive empty arrays.
                Logger3.info(TAG, "User interaction was cancelled.")
            } else if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Only the first result is read, since requestPermission asks for a single
                // permission.
                requestLocation()
            } else {
                permissionDenied = true
            }
        }
    }

    /**
     * Each resume re-checks location, reloads the secondary view model and builds a fresh
     * TopBarView, so onClick always compares against current views.
     */
    override fun onResume() {
        super.onResume()
        refreshLocation()
        secondaryViewModel.load()
        dataHelper = TopBarView(
            findViewById(R.id.top_bar),
            getTrackingCategory(),
            this
        )
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    companion object {
        private const val TAG = "HomeActivity"
        private const val ACCESS_COARSE_LOCATION = Manifest.permission.ACCESS_COARSE_LOCATION
    }
}
