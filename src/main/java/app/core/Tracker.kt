/*
 * Routes analytics events from every feature area to trackers kept in a map by key, adding shared
 * parameters to each event first. Trackers are registered with addTracker; trackEvent and
 * trackScreen look one up, skip it when it is missing or disabled, copy the shared parameter map
 * onto the event as custom dimensions, and hand it to trackData or trackView. The nested objects
 * each stamp a fixed category, subcategory or label onto an event and send it to the key from
 * TrackingConfig.trackerKey(). Attribution data from the Adjust listener is stored as tracker
 * properties and in PreferenceStore, and is copied back into the shared parameters before every
 * event. addTracker must run before setupAdjust or trackEcommerce, which dereference the map with
 * !!. Two helpers append fixed UTM query parameters to URLs.
 */
package app.core

import android.net.Uri
import com.adjust.sdk.AdjustAttribution
import com.adjust.sdk.AdjustConfig
import com.adjust.sdk.LogLevel
import com.galtetia.one.GaltetiaOneApp
import com.galtetia.one.controller.SettingsController
import com.galtetia.one.model.GaltetiaOneError
import com.galtetia.one.model.GaltetiaOneErrorResponse
import com.galtetia.one.net.ConfigurationManager
import com.galtetia.one.tracking.trackObjects.ActionTrackObject
import com.galtetia.one.tracking.trackObjects.BaseTrackObject
import com.galtetia.one.tracking.trackObjects.CurrencyTrackObject
import com.my.galtetia.MyGaltetiaError

/**
 * Holds process-wide tracker state; every nested object reaches the trackers only through
 * trackEvent or trackScreen.
 */
object Tracker {

    private val TAG = Tracker::class.java.simpleName

    private val trackerKeys = HashSet<String>()
    /**
     * Null until the first addTracker call; the TrackingConfig instance is looked up by its simple
     * class name, so it must be registered under that key for the property setters and setupAdjust
     * to find it.
     */
    private var trackers: HashMap<String, AbstractTracker>? = null

    /**
     * A null tracker still creates the map but registers nothing; adding under an existing key
     * replaces the earlier tracker.
     */
    fun addTracker(trackerKey: String, tracker: AbstractTracker?) {
        if (trackers == null) {
            trackers = HashMap()
        }

        tracker?.let {
            trackers?.set(trackerKey, it)
            trackers?.size
        }
    }

    /**
     * Does nothing when no map exists, the key is unknown or the tracker reports itself disabled;
     * common parameters are added only on the sending path, so the passed object is changed only
     * when it is actually sent.
     */
    fun trackEvent(trackerKey: String, track: BaseTrackObject) {
        trackers?.get(trackerKey)?.let { t ->
            if (t.isEnabled()) {
                addCommonParams(track)
                t.trackData(track)
            }
        }
    }

    /**
     * Same gating and decoration as trackEvent, but the event goes through trackView.
     */
    fun trackScreen(trackerKey: String, track: BaseTrackObject) {
        trackers?.get(trackerKey)?.let { t ->
            if (t.isEnabled()) {
                addCommonParams(track)
                t.trackView(track)
            }
        }
    }

    fun setupAdjust(adjustConfig: AdjustConfig) {
        // Looked up once here and captured by the listener, so a TrackingConfig registered after
        // this call is never seen by it; the !! throws if addTracker has not run yet.
        val trackingConfig = trackers!![TrackingConfig::class.java.simpleName] as TrackingConfig?

        adjustConfig.setLogLevel(LogLevel.VERBOSE)

        // Each attribution field is written twice: as a tracker property right away and into
        // PreferenceStore, from which putAcquisitionParams copies it into every later event. A
        // null or empty field becomes the text undefined; for example, an empty campaign is stored
        // as undefined under both names.
        adjustConfig.setOnAttributionChangedListener { attribution: AdjustAttribution ->
            try {

                // Both the properties and the PreferenceStore writes sit inside this run block, so
                // with no TrackingConfig neither is written and later events keep whatever
                // PreferenceStore held before.
                trackingConfig?.run {
                    setProperty("AQUISITION__NETWORK", if (attribution.network?.isNotEmpty() == true) attribution.network else "undefined")
                    setProperty("AQUISITION__CAMPAIGN", if (attribution.campaign?.isNotEmpty() == true) attribution.campaign else "undefined")
                    setProperty("AQUISITION__ADGROUP", if (attribution.adgroup?.isNotEmpty() == true) attribution.adgroup else "undefined")
                    setProperty("AQUISITION__CREATIVE", if (attribution.creative?.isNotEmpty() == true) attribution.creative else "undefined")
                    setProperty("AQUISITION__CLICK_LABEL", if (attribution.clickLabel?.isNotEmpty() == true) attribution.clickLabel else "undefined")

                    PreferenceStore["AQUISITION__NETWORK"] = if (!attribution?.network.isNullOrEmpty()) attribution.network else "undefined"
                    PreferenceStore["AQUISITION__CAMPAIGN"] = if (!attribution?.campaign.isNullOrEmpty()) attribution.campaign else "undefined"
                    PreferenceStore["AQUISITION__ADGROUP"] = if (!attribution?.adgroup.isNullOrEmpty()) attribution.adgroup else "undefined"
                    PreferenceStore["AQUISITION__CREATIVE"] = if (!attribution?.creative.isNullOrEmpty()) attribution.creative else "undefined"
                    PreferenceStore["AQUISITION__CLICK_LABEL"] = if (!attribution?.clickLabel.isNullOrEmpty()) attribution.clickLabel else "undefined"
                }

            } catch (tw: Exception) {
            }

            Logger3.log("", "NEW INTENT setOnAttributionChangedListener: " + attribution)
        }
    }

    /**
     * Appends the fixed UTM query only when the URL's host equals the host of the current
     * country's website pay API; when no config or URL exists, the hosts differ, or any step
     * throws, the input comes back unchanged, including a null.
     */
    @JvmStatic
    fun appendWebsiteUtm(url: String?): String? {
        var webIntent: String? = url
        try {
            // Asks for the website API entry of the country currently set in SettingsController.
            val config = ConfigurationManager.getCountryConfigApis(SettingsController.getInstance().apiCountry, "website")
            if (config != null && url != null) {

                val payAPIurl = Uri.parse(config.getPayApi())
                val loadedUrl = Uri.parse(url)
                // Only hosts are compared, so a different scheme, path or port on the same host
                // still gets the parameters.
                if (payAPIurl.host == loadedUrl.host) {
                    // The separator depends on the existing query: a URL with none gets a suffix
                    // starting with a question mark, one that already has a query such as a=1 gets
                    // a suffix starting with an ampersand.
                    if (loadedUrl.query == null) {
                        webIntent += "?utm_source=GaltetiaOne&utm_medium=referral&utm_campaign=Android"
                    } else {
                        webIntent += "&utm_source=GaltetiaOne&utm_medium=referral&utm_campaign=Android"
                    }
                }

            }

        } catch (tw: Exception) {
        }


        return webIntent
    }

    /**
     * Each known venture name maps to a fixed campaign suffix, joined with the same question mark
     * or ampersand rule as appendWebsiteUtm; a null or unknown venture returns the URL unchanged,
     * and a null URL yields an empty string, so Java callers always get a non-null result.
     */
    @JvmStatic
    fun addVentureUtm(venture: String?, url: String?): String {
        var webIntent = url
        if (venture != null && url != null) {

            val loadedUrl = Uri.parse(url)

            when (venture) {
                "deals-of-the-day-hotels" -> {
                    if (loadedUrl.query == null) {
                        webIntent += "?utm_source=galtetia&utm_medium=jumiaone&utm_campaign=hotels"
                    } else {
                        webIntent += "&utm_source=galtetia&utm_medium=jumiaone&utm_campaign=hotels"
                    }
                }
                "deals-of-the-day-destinations" -> {
                    if (loadedUrl.query == null) {
                        webIntent += "?utm_source=galtetia&utm_medium=jumiaone&utm_campaign=destinations"
                    } else {
                        webIntent += "&utm_source=galtetia&utm_medium=jumiaone&utm_campaign=destinations"
                    }
                }

                "top-restaurants" -> {
                    if (loadedUrl.query == null) {
                        webIntent += "?utm_source=galtetia&utm_medium=jumiaone&utm_campaign=restaurants"
                    } else {
                        webIntent += "&utm_source=galtetia&utm_medium=jumiaone&utm_campaign=restaurants"
                    }
                }
                "deals-of-the-day" -> {
                    // Only this venture adds utm_term and utm_content besides the campaign.
                    if (loadedUrl.query == null) {
                        webIntent += "?utm_source=galtetia&utm_medium=jumiaone&utm_campaign=deals&utm_term=dealsofday&utm_content=deal"
                    } else {
                        webIntent += "&utm_source=galtetia&utm_medium=jumiaone&utm_campaign=deals&utm_term=dealsofday&utm_content=deal"
                    }
                }

            }
        }

        if (webIntent == null) webIntent = ""
        return webIntent
    }

    /**
     * Returns the live map itself, so changes made through it change where events are routed.
     */
    fun getTrackers(): HashMap<String, AbstractTracker>? {
        return trackers

    }

    @JvmStatic
    fun getTracker(key: String): AbstractTracker?{
        return trackers?.get(key)
    }


    /** An event to the app's main tracker. */
    @JvmStatic
    fun track(track: BaseTrackObject) {
        trackEvent(TrackingConfig.trackerKey(), track)
    }

    @JvmStatic
    fun trackEcommerce(action: ActionTrackObject) {
        // Unlike trackEvent this uses !!, so it throws when no tracker has been added instead of
        // doing nothing; the event goes out under the fixed name ecommerce_event through the
        // tracker's trackEvent.
        trackers!![TrackingConfig.trackerKey()]?.let { t ->
            if (t.isEnabled()) {
                addCommonParams(action)
                // Sent as the named event "ecommerce_event" rather than through trackData.
                t.trackEvent("ecommerce_event", action)
            }
        }
    }

    // Tracking For Transactions
    object TransactionTracking {
        @JvmStatic
        fun trackTransaction(track: BaseTrackObject) {
            // The category is stamped on the caller's object itself before sending, so the
            // caller's object keeps it afterwards.
            track.addCategory("Transaction Details")

            Tracker.trackEvent(TrackingConfig.trackerKey(), track)
        }

    }

    // Tracking orders
    object OrderSuccessTracking {
        @JvmStatic
        fun trackOrderSuccess(tracks: BaseTrackObject) {
            tracks.addCategory("Order Success")

            Tracker.trackEvent(TrackingConfig.trackerKey(), tracks)
        }

    }

    // Tracking for session elevation
    object SessionElevationTracking {
        @JvmStatic
        fun trackElevationAttempt() {
            // Session elevation events set the action with addAction, while login events pass it
            // to the constructor.
            val action = ActionTrackObject()
            action.addCategory("Session elevation")
            action.addSubCategory("")
            action.addAction("Elevation attempt")

            Tracker.trackEvent(TrackingConfig.trackerKey(), action)
        }

        @JvmStatic
        fun trackElevationFailure(error: MyGaltetiaError?) {
            val action = ActionTrackObject()
            action.addCategory("Session elevation")
            action.addSubCategory("")
            action.addAction("Failure")
            // With a null error both the code and the description appear as the text null, because
            // Kotlin string concatenation renders null that way.
            action.addLabel(" Failure in connection - "
                    + " - " + error?.code
                    + " - " + error?.errorDescription)
            Tracker.trackEvent(TrackingConfig.trackerKey(), action)
        }

        @JvmStatic
        fun trackElevationSuccess() {
            val action = ActionTrackObject()
            action.addCategory("Session elevation")
            action.addSubCategory("")
            action.addAction("Elevation Success")

            Tracker.trackEvent(TrackingConfig.trackerKey(), action)
        }

        @JvmStatic
        fun trackElevationDropped() {
            val action = ActionTrackObject()
            action.addCategory("Session elevation")
            action.addSubCategory("")
            action.addAction("Failure")
            action.addLabel("User dropped - ")

            Tracker.trackEvent(TrackingConfig.trackerKey(), action)
        }
    }

    // Tracking for logging in
    object LoginTracking {
        @JvmStatic
        fun trackLoginAttempt(from: String) {
            // The caller's origin string becomes the label, so attempts, successes and failures
            // can be grouped by entry point.
            val action = ActionTrackObject("Login attempt")
            action.addCategory("Access account")
            action.addSubCategory("")
            action.addLabel(from)

            Tracker.trackEvent(TrackingConfig.trackerKey(), action)
        }

        @JvmStatic
        fun trackLoginSuccess(from: String) {
            val action = ActionTrackObject("Successful Login")
            action.addCategory("Access account")
            action.addSubCategory("")
            action.addLabel(from)

            Tracker.trackEvent(TrackingConfig.trackerKey(), action)
        }

        @JvmStatic
        fun trackLoginFailure(from: String, error: MyGaltetiaError?) {
            val action = ActionTrackObject("Failure attempt")
            action.addCategory("Access account")
            action.addSubCategory("")
            // Label joins origin, error code and description with dashes; a null error contributes
            // the text null for both parts.
            action.addLabel(" Failure in connection - " + from
                    + " - " + error?.code
                    + " - " + error?.errorDescription)

            Tracker.trackEvent(TrackingConfig.trackerKey(), action)
        }

        @JvmStatic
        fun trackUserDropped(from: String) {
            val action = ActionTrackObject("Failure attempt")
            action.addCategory("Access account")
            action.addSubCategory("")
            // Shares the Failure attempt action with trackLoginFailure and differs only by this
            // label prefix.
            action.addLabel("User dropped - " + from)
            Tracker.trackEvent(TrackingConfig.trackerKey(), action)
        }

        // Logout events
        @JvmStatic
        fun trackLogoutAttempt() {
            val action = ActionTrackObject("Logout attempt")
            action.addCategory("Access account")
            action.addSubCategory("")

            Tracker.trackEvent(TrackingConfig.trackerKey(), action)
        }

        @JvmStatic
        fun trackLogoutFailure(errorMessage: String?) {
            val action = ActionTrackObject("Failure logout")
            action.addCategory("Access account")
            action.addSubCategory("")
            action.addLabel(" Failure in connection - " + errorMessage)

            Tracker.trackEvent(TrackingConfig.trackerKey(), action)
        }

        @JvmStatic
        fun trackLogoutSuccess() {
            val action = ActionTrackObject("Successful logout")
            action.addCategory("Access account")
            action.addSubCategory("")
            action.addLabel("Successful Logout ")

            Tracker.trackEvent(TrackingConfig.trackerKey(), action)
        }

    }


    // Tracking for checkout
    object OrderSummaryTracking {
        @JvmStatic
        fun trackOrderSummary(tracks: BaseTrackObject) {
            tracks.addCategory("Order Summary")

            Tracker.trackEvent(TrackingConfig.trackerKey(), tracks)
        }

    }


    object ShakeAndWinTracking {

        fun trackLogin(tracks: BaseTrackObject) {
            tracks.addCategory("Shake And Win")
            tracks.addSubCategory("Login")

            Tracker.trackEvent(TrackingConfig.trackerKey(), tracks)
        }

        fun trackPlay(tracks: BaseTrackObject, userShake: Boolean) {
            tracks.addCategory("Shake And Win")
            tracks.addSubCategory("Play")
            // The label tells a physical shake apart from a button press.
            tracks.addLabel(if (userShake) "Shake" else "Clicked")

            Tracker.trackEvent(TrackingConfig.trackerKey(), tracks)
        }

        fun trackNoPrizePopup(tracks: BaseTrackObject) {
            tracks.addCategory("Shake And Win")
            tracks.addSubCategory("Popup NO Prize")

            Tracker.trackEvent(TrackingConfig.trackerKey(), tracks)
        }

        fun trackNoPrizeBack(tracks: BaseTrackObject) {
            tracks.addCategory("Shake And Win")
            tracks.addSubCategory("Popup NO Prize")
            tracks.addLabel("Back")

            Tracker.trackEvent(TrackingConfig.trackerKey(), tracks)
        }

        fun trackNoPrizeClose(tracks: BaseTrackObject) {
            tracks.addCategory("Shake And Win")
            tracks.addSubCategory("Popup NO Prize")
            tracks.addLabel("X")

            Tracker.trackEvent(TrackingConfig.trackerKey(), tracks)
        }

        fun trackPrizePopup(tracks: BaseTrackObject) {
            tracks.addCategory("Shake And Win")
            tracks.addSubCategory("Popup Prize")

            Tracker.trackEvent(TrackingConfig.trackerKey(), tracks)
        }

        fun trackPrizeBack(tracks: BaseTrackObject) {
            tracks.addCategory("Shake And Win")
            tracks.addSubCategory("Popup Prize")
            tracks.addLabel("Back")

            Tracker.trackEvent(TrackingConfig.trackerKey(), tracks)
        }

        fun trackPrizeClose(tracks: BaseTrackObject) {
            tracks.addCategory("Shake And Win")
            tracks.addSubCategory("Popup Prize")
            tracks.addLabel("X")

            Tracker.trackEvent(TrackingConfig.trackerKey(), tracks)
        }

    }


    object CheckoutTracking {

        @JvmStatic
        fun trackNoPayment(mServiceKey: String?) {
            // Builds its own currency event named Succeeded; service type and title are read from
            // FormService at call time, and the key is added only when given.
            val track = CurrencyTrackObject("Succeeded")
            track.addCustomParameter("service_type", FormService.serviceType)
            track.addCustomParameter("service_name", FormService.serviceTitle)
            if (mServiceKey != null) {
                track.addCustomParameter("service_key", mServiceKey)
            }

            track.addCategory("Checkout")
            track.addSubCategory("No Payment")

            Tracker.trackEvent(TrackingConfig.trackerKey(), track)
        }


        @JvmStatic
        fun trackPurchase(track: BaseTrackObject, serviceKey: String?) {
            track.addCategory("Checkout")
            track.addSubCategory("Purchase")
            track.addCustomParameter("service_type", FormService.serviceType)
            track.addCustomParameter("service_name", FormService.serviceTitle)
            if (serviceKey != null) {
                track.addCustomParameter("service_key", serviceKey)
            }

            Tracker.trackEvent(TrackingConfig.trackerKey(), track)
        }

        @JvmStatic
        fun trackDelivery(track: BaseTrackObject, serviceKey: String?) {
            track.addCategory("Checkout")
            track.addSubCategory("Delivery")
            track.addCustomParameter("service_type", FormService.serviceType)
            track.addCustomParameter("service_name", FormService.serviceTitle)
            if (serviceKey != null) {
                track.addCustomParameter("service_key", serviceKey)
            }

            Tracker.trackEvent(TrackingConfig.trackerKey(), track)
        }

        @JvmStatic
        fun trackPayment(track: BaseTrackObject, serviceKey: String?) {
            track.addCategory("Checkout")
            track.addSubCategory("Payment")
            // Unlike trackPurchase and trackDelivery, service type and name are added only when
            // non-null.
            if (FormService.serviceType != null) {
                track.addCustomParameter("service_type", FormService.serviceType)
            }
            if (FormService.serviceTitle != null) {
                track.addCustomParameter("service_name", FormService.serviceTitle)
            }
            if (serviceKey != null) {
                track.addCustomParameter("service_key", serviceKey)
            }

            Tracker.trackEvent(TrackingConfig.trackerKey(), track)
        }

        @JvmStatic
        fun trackVirtualVouchers(track: BaseTrackObject) {
            track.addCategory("Checkout")
            track.addSubCategory("Virtual Vouchers")

            Tracker.trackEvent(TrackingConfig.trackerKey(), track)
        }

        @JvmStatic
        fun trackOtpAutofill(track: BaseTrackObject) {
            track.addCategory("Checkout")
            track.addSubCategory(" OTP Autofill")

            Tracker.trackEvent(TrackingConfig.trackerKey(), track)
        }

        @JvmStatic
        fun trackOtpNativePopup(track: BaseTrackObject) {
            track.addCategory("Checkout")
            track.addSubCategory("OTP Native popup")

            Tracker.trackEvent(TrackingConfig.trackerKey(), track)
        }

        @JvmStatic
        fun trackOtpPreRequest(track: BaseTrackObject) {
            track.addCategory("Checkout")
            track.addSubCategory("OTP Pre-request")

            Tracker.trackEvent(TrackingConfig.trackerKey(), track)
        }
    }


    // Tracking of payment methods
    object PaymentTracking {

        // Set when "Continue to payment" was tracked, so the next view list event is skipped once
        private var skipViewList = false;


        /**
         * Example: trackContinueToPayment sets the flag, the next trackViewList sends nothing and
         * clears it, and the call after that is sent again.
         */
        @JvmStatic
        fun trackViewList() {
            if (!skipViewList) {
                val action = ActionTrackObject("View list")
                action.addCategory("Payment Method")
                action.addLabel("Select Payment button")
                Tracker.trackEvent(TrackingConfig.trackerKey(), action)
            } else {
                skipViewList = false;
            }
        }


        @JvmStatic
        fun trackDifferentMethod() {
            val action = ActionTrackObject("Paid one touch")
            action.addCategory("Payment")
            action.addLabel("Different method")
            // The Onetouch dimension marks one-touch payments as Used here and in the agreement
            // and same-method events, and Not Used for ordinary payments.
            action.addCustomDimension("Onetouch", "Used")
            Tracker.trackEvent(TrackingConfig.trackerKey(), action)
        }

        @JvmStatic
        fun trackAgreementCreated() {
            val action = ActionTrackObject("Create Agreement")
            action.addCategory("Payment")
            action.addLabel("Successful")
            action.addCustomDimension("Onetouch", "Used")
            Tracker.trackEvent(TrackingConfig.trackerKey(), action)
        }


        @JvmStatic
        fun trackOrdinaryPayment() {
            val action = ActionTrackObject(" Paid ordinary payment")
            action.addCustomDimension("Onetouch", "Not Used")
            action.addCategory("Payment")
            action.addLabel("Ordinary payment method")
            Tracker.trackEvent(TrackingConfig.trackerKey(), action)
        }

        @JvmStatic
        fun trackAgreementAttempt() {
            val action = ActionTrackObject("Create Agreement")
            action.addCategory("Payment")
            action.addLabel("agreement attempt")
            Tracker.trackEvent(TrackingConfig.trackerKey(), action)
        }

        @JvmStatic
        fun trackContinueToPayment() {
            // Set before sending so that exactly the next trackViewList call is dropped.
            skipViewList = true;
            val action = ActionTrackObject("View list")
            action.addCategory("Payment Method")
            action.addLabel("Continue to payment button")
            Tracker.trackEvent(TrackingConfig.trackerKey(), action)
        }

        @JvmStatic
        fun trackMethodSelected(method: String?) {
            val action = ActionTrackObject("Selected")
            action.addCategory("Payment Method")
            // A null or empty method is labeled Not Defined.
            action.addLabel(if (method == null || method.isEmpty()) "Not Defined" else method)

            Tracker.trackEvent(TrackingConfig.trackerKey(), action)
        }

        @JvmStatic
        fun trackSameMethod() {
            val action = ActionTrackObject("Paid one touch")
            action.addCategory("Payment")
            action.addLabel("Same method")
            action.addCustomDimension("Onetouch", "Used")
            Tracker.trackEvent(TrackingConfig.trackerKey(), action)
        }

    }


    object HamburgerMenuTracking {

        fun trackMenu(track: BaseTrackObject) {
            track.addCategory("Hamburger menu")

            Tracker.trackEvent(TrackingConfig.trackerKey(), track)
        }
    }

    object TimingTracking {

        @JvmStatic
        fun trackNetworkRequest(track: BaseTrackObject) {
            track.addCategory("Timing")
            track.addSubCategory("Network Request/Response")

            Tracker.trackEvent(TrackingConfig.trackerKey(), track)
        }

        @JvmStatic
        fun trackTimedOut(requestStartTime: Long, timedOutUrl: String) {
            // Elapsed milliseconds since the request began; for example, 2500 is sent as the value
            // 2500 and as the loadtime parameter 2.5 seconds.
            val loadTime = System.currentTimeMillis() - requestStartTime

            val track = ActionTrackObject("Timed-out")
            track.addLabel(timedOutUrl)
            track.addValue(loadTime.toString())
            track.addCustomParameter("loadtime", loadTime / 1000.0)
            // Routed through trackNetworkRequest so the event also gets the Timing category and
            // the request subcategory.
            trackNetworkRequest(track)
        }
    }

    object HomeTracking {

        @JvmStatic
        fun trackContent(track: BaseTrackObject) {
            track.addCategory("HP Content")

            Tracker.trackEvent(TrackingConfig.trackerKey(), track)
        }

        @JvmStatic
        fun trackSeeMore(track: BaseTrackObject) {
            track.addCategory("HP Content")
            track.addLabel("See More")

            Tracker.trackEvent(TrackingConfig.trackerKey(), track)
        }
    }

    object ScreenTracking {
        /**
         * Goes through trackView instead of trackData.
         */
        @JvmStatic
        fun trackScreen(track: BaseTrackObject) {
            track.addCategory("Screen")

            Tracker.trackScreen(TrackingConfig.trackerKey(), track)
        }
    }

    object CountrySelectionTracking {
        @JvmStatic
        fun trackSelection(track: BaseTrackObject) {
            track.addCategory("Country Selection")

            Tracker.trackEvent(TrackingConfig.trackerKey(), track)
        }

        @JvmStatic
        fun trackSuccess(track: BaseTrackObject) {
            track.addCategory("Country Selection")
            track.addLabel("Success")

            Tracker.trackEvent(TrackingConfig.trackerKey(), track)
        }
    }

    object UserTracking {
        /**
         * The cast throws when the map is null or holds no TrackingConfig; the catch then also
         * skips the shared parameter write below, so the version is missing from later events too.
         */
        fun trackAppVersion(version: String) {
            try {
                val trackingConfig = trackers?.get(TrackingConfig::class.java.simpleName) as TrackingConfig

                trackingConfig.setProperty("app_version", version)

                GaltetiaOneApp.sharedParams["app_version"] = version
            } catch (tw: Exception) {

            }
        }

        @JvmStatic
        fun trackUserEmail() {
            try {
                val user = SessionManager.getUser()

                // Falls back to undefined when the session is logged out, no user is stored or the
                // email is empty.
                val data = if (SessionManager.isLoggedIn() && user != null && user!!.email.isNotEmpty()) user!!.email else "undefined"
                val trackingConfig = trackers?.get(TrackingConfig::class.java.simpleName) as TrackingConfig
                trackingConfig.setProperty("User_email", data)

                GaltetiaOneApp.sharedParams["User_email"] = data
            } catch (tw: Exception) {

            }
        }

        @JvmStatic
        fun trackTransactionCount(total: String?) {
            try {
                val trackingConfig = trackers?.get(TrackingConfig::class.java.simpleName) as TrackingConfig

                // The same mapped value goes to the tracker property and to the shared parameters;
                // RangeMapper.map is called twice with identical arguments.
                trackingConfig.setProperty("USER__TRANSACTION_COUNT", RangeMapper.map(total, 0, 100, 100))

                GaltetiaOneApp.sharedParams["USER__TRANSACTION_COUNT"] = RangeMapper.map(total, 0, 100, 100)

            } catch (tw: Exception) {

            }
        }

        /**
         * Like trackAppVersion, a missing TrackingConfig skips both writes.
         */
        fun trackEnvironment(environment: String) {
            try {
                val trackingConfig = trackers?.get(TrackingConfig::class.java.simpleName) as TrackingConfig

                trackingConfig.setProperty("GTM__ENVIRONMENT", environment)

                GaltetiaOneApp.sharedParams["GTM__ENVIRONMENT"] = environment

            } catch (tw: Exception) {

            }
        }

        @JvmStatic
        fun trackDomainProfile(domain: String) {
            try {
                // This guard covers only a null or empty map; a map without TrackingConfig still
                // throws into the catch.
                if (trackers != null && !trackers!!.isEmpty()) {
                    val trackingConfig = trackers?.get(TrackingConfig::class.java.simpleName) as TrackingConfig

                    trackingConfig.setProperty("AUDIENCE__DOMAIN_PROFILE", domain)
                }
            } catch (tw: Exception) {

            }

            // Kept outside the try, so the shared parameter is written even when no TrackingConfig
            // exists; addCommonParams calls this before copying the shared map, which puts the
            // country code into every event.
            GaltetiaOneApp.sharedParams["AUDIENCE__DOMAIN_PROFILE"] = domain
        }
    }

    object ServiceFormTracking {

        @JvmStatic
        fun trackFormStep(track: BaseTrackObject, errorResponse: GaltetiaOneErrorResponse?, serviceType: String?, serviceKey: String?, serviceName: String?, distName: String?, step: Int) {
            track.addCategory("Service Form")
            track.addCustomDimension("service_key", serviceKey)
            track.addCustomDimension("service_name", serviceName)
            track.addCustomDimension("service_type", serviceType)
            // Dimensions take text, so the step number is converted, for example step 3 is stored
            // as 3.
            track.addCustomDimension("form_step", step.toString() + "")
            track.addCustomDimension("distributor_name", distName)

            // Label precedence: the joined error messages when the list is non-empty, else the
            // plain response text when present, else no label at all.
            if (errorResponse != null && !errorResponse.errors.isEmpty()) {
                track.addLabel(Tracker.joinErrorMessages(errorResponse.errors))
            } else if (errorResponse != null && !errorResponse.response.isNullOrEmpty()) {
                track.addLabel(errorResponse.response)
            }

            Tracker.trackEvent(TrackingConfig.trackerKey(), track)
        }

        @JvmStatic
        fun trackOrderSummarySubmission(track: BaseTrackObject, errorResponse: GaltetiaOneErrorResponse?, serviceType: String?, serviceKey: String?, serviceName: String?, distName: String?) {
            track.addCategory("Order summary")
            track.addSubCategory("Submission")
            track.addCustomDimension("service_key", serviceKey)
            track.addCustomDimension("service_name", serviceName)
            track.addCustomDimension("service_type", serviceType)
            track.addCustomDimension("distributor_name", distName)

            // Safe calls let a null errorResponse fall through both branches and leave the label
            // unset.
            val errors = errorResponse?.errors

            if (errors != null && !errors.isEmpty()) {
                track.addLabel(Tracker.joinErrorMessages(errors))
            } else if (!errorResponse?.response.isNullOrEmpty()) {
                track.addLabel(errorResponse?.response)
            }

            Tracker.trackEvent(TrackingConfig.trackerKey(), track)
        }

        /** An event of a form field (validated, option selected, clicked ...). */
        @JvmStatic
        fun track(track: BaseTrackObject) = trackServiceForm(track)

        @JvmStatic
        fun trackServiceForm(track: BaseTrackObject) {
            track.addCategory("Service Form")

            Tracker.trackEvent(TrackingConfig.trackerKey(), track)
        }

        @JvmStatic
        fun trackForm(track: BaseTrackObject) {
            track.addCategory("Service Form")

            Tracker.trackEvent(TrackingConfig.trackerKey(), track)
        }


        @JvmStatic
        fun trackFormResult(track: BaseTrackObject, errorResponse: GaltetiaOneErrorResponse?) {
            track.addCategory("Service Form")

            // Same label precedence as trackFormStep, without the service dimensions.
            if (errorResponse != null && !errorResponse.errors.isEmpty()) {
                track.addLabel(Tracker.joinErrorMessages(errorResponse.errors))
            } else if (!errorResponse?.response.isNullOrEmpty()) {
                track.addLabel(errorResponse?.response)
            }

            Tracker.trackEvent(TrackingConfig.trackerKey(), track)
        }

        @JvmStatic
        fun trackBack(track: BaseTrackObject) {
            track.addCategory("Service Form")
            track.addSubCategory("Button - Back")

            Tracker.trackEvent(TrackingConfig.trackerKey(), track)
        }


        @JvmStatic
        fun trackMcd(track: BaseTrackObject, err: GaltetiaOneErrorResponse?) {
            track.addCategory("Service Form")
            track.addSubCategory("MCD")

            // Only the error list is used; a response text alone adds no label.
            if (err != null && !err.errors.isEmpty()) {
                track.addLabel(Tracker.joinErrorMessages(err.errors))
            }

            Tracker.trackEvent(TrackingConfig.trackerKey(), track)
        }

        @JvmStatic
        fun trackPhone(track: BaseTrackObject) {
            track.addCategory("Service Form")
            track.addSubCategory("phone")

            Tracker.trackEvent(TrackingConfig.trackerKey(), track)
        }

        @JvmStatic
        fun trackRepeat(track: BaseTrackObject, err: GaltetiaOneErrorResponse?) {
            track.addCategory("Service Form")
            track.addSubCategory("Repeat")

            // Every call gets a label: Success whenever err is null or has no errors, otherwise
            // the joined messages prefixed with Failed.
            if (err != null && !err.errors.isEmpty()) {
                track.addLabel("Failed: " + Tracker.joinErrorMessages(err.errors))
            } else {
                track.addLabel("Success")
            }

            Tracker.trackEvent(TrackingConfig.trackerKey(), track)
        }


        @JvmStatic
        fun trackRepeatStart(track: BaseTrackObject) {
            track.addCategory("Service Form")
            track.addSubCategory("Repeat")

            Tracker.trackEvent(TrackingConfig.trackerKey(), track)
        }

        @JvmStatic
        fun trackSubmission(track: BaseTrackObject, err: GaltetiaOneErrorResponse?) {
            track.addCategory("Service Form")
            track.addSubCategory("Submission")

            if (err != null && !err.errors.isEmpty()) {
                // Same label precedence as trackFormStep under the Submission subcategory.
                track.addLabel(Tracker.joinErrorMessages(err.errors))
            } else if (!err?.response.isNullOrEmpty()) {
                track.addLabel(err?.response)
            }

            Tracker.trackEvent(TrackingConfig.trackerKey(), track)
        }

        @JvmStatic
        fun trackSubmissionErrors(track: BaseTrackObject, errors: ArrayList<String>?) {
            track.addCategory("Service Form")
            track.addSubCategory("Submission")

            // Null and empty lists both leave the label unset.
            if (errors?.isEmpty() == false) {
                track.addLabel(Tracker.joinErrors(errors))
            }

            Tracker.trackEvent(TrackingConfig.trackerKey(), track)
        }

        @JvmStatic
        fun trackSubmitButton(track: BaseTrackObject) {
            track.addCategory("Service Form")
            track.addSubCategory("Button - Submit")

            Tracker.trackEvent(TrackingConfig.trackerKey(), track)
        }
    }


    /**
     * Every entry is followed by a semicolon, so a list of a and b gives a;b; and an empty list
     * gives an empty string.
     */
    fun joinErrors(list: ArrayList<String>): String {
        val sb = StringBuilder()
        for (e in list) {
            sb.append(e)
            sb.append(";")
        }

        return sb.toString()
    }

    /**
     * Same format as joinErrors, using each error's message.
     */
    fun joinErrorMessages(list: ArrayList<GaltetiaOneError>): String {
        val sb = StringBuilder()
        for (e in list) {
            sb.append(e.message)
            sb.append(";")
        }

        return sb.toString()
    }

    /**
     * Order matters: stored attribution and the country code are written into the shared map
     * first, then the device id, and only then is every entry copied onto the event, so each event
     * carries the latest values. The shared map is updated in place and is not cleared here.
     */
    private fun addCommonParams(trackObject: BaseTrackObject) {
        putAcquisitionParams()

        val countrySettings = SettingsController.getInstance().apiCountry
        // A missing or empty country code leaves any earlier domain profile in the shared map, so
        // events keep the last known value.
        if (countrySettings != null && countrySettings.code != null && countrySettings.code.isNotEmpty()) {
            UserTracking.trackDomainProfile(countrySettings.code)
        }

        val params = GaltetiaOneApp.sharedParams

        // Refreshed on every event before the copy below, so the device id is always among the
        // dimensions.
        params["android_id"]= ViewUtils.getAndroidId()

        for (entry in params) {
            trackObject.addCustomDimension(entry.key, entry.value)
        }
    }

    /**
     * Reads back the values the attribution listener stored; before any attribution arrives,
     * whatever PreferenceStore returns for these keys is copied as is.
     */
    private fun putAcquisitionParams() {
        val params = GaltetiaOneApp.sharedParams
        params.put("AQUISITION__NETWORK", PreferenceStore["AQUISITION__NETWORK"])
        params.put("AQUISITION__CAMPAIGN", PreferenceStore["AQUISITION__CAMPAIGN"])
        params.put("AQUISITION__ADGROUP", PreferenceStore["AQUISITION__ADGROUP"])
        params.put("AQUISITION__CREATIVE", PreferenceStore["AQUISITION__CREATIVE"])
        params.put("AQUISITION__CLICK_LABEL", PreferenceStore["AQUISITION__CLICK_LABEL"])
    }

}
