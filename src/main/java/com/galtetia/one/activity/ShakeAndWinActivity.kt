/*
 * Hosts the shake-and-win game: it fetches the player's shake state, picks which game screen to
 * show, plays a shake and hands its result to the logged-in screen. Repository callbacks store the
 * latest ShakeInfo in this activity, and navigateTo then drives the navigation host's child
 * fragments from one destination to the next. The logged-in screen, the blocked flag and the timer
 * state decide both the route and the analytics label. Countdown timers built here return the user
 * to the main screen when they end, and onResumeFragments repeats that step if the activity was
 * away when a timer finished. Screen density and height set the size of the shake image.
 */
package com.galtetia.one.activity

import android.annotation.SuppressLint
import android.app.Dialog
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.compose.ui.platform.ComposeView
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import dagger.android.AndroidInjection
import app.core.AdComposables
import app.core.AppTheme
import app.core.ColorUtils
import androidx.navigation.Navigation as NavigationUtils
import app.core.Resource
import app.core.SessionManager
import app.core.ShakeAndWinBinding
import app.core.RepositoryViewModel as ShakeAndWinViewModel
import app.core.ResultCallback
import app.core.StatusState
import app.core.ShakeRepository
import app.core.TopBarView
import app.core.Tracker
import app.core.ViewIds
import app.core.ViewUtils
import app.core.Logger3
import com.google.android.material.appbar.AppBarLayout
import com.galtetia.one.android.R
import com.galtetia.one.fragments.shake.BaseShakeFragment
import com.galtetia.one.fragments.shake.ShakeLogged
import com.galtetia.one.fragments.shake.ShakeMain
import com.galtetia.one.marketplace.mvvm.data.models.AdsConfigsModel
import com.galtetia.one.marketplace.mvvm.presentation.views.activity.HomeView
import com.galtetia.one.model.GaltetiaOneErrorResponse
import com.galtetia.one.model.ShakeInfo
import com.galtetia.one.tracking.trackObjects.ActionTrackObject
import com.galtetia.one.ui.i18n.Dictionary
import com.my.galtetia.MyGaltetiaError
import com.my.galtetia.authorization.data.model.AuthorizationCallBack
import org.json.JSONObject
import java.text.SimpleDateFormat
import java.util.HashMap
import java.util.TimeZone
import java.util.concurrent.TimeUnit
import javax.inject.Inject

class ShakeAndWinActivity : BaseActivity() {
    /**
     * Memo of views found by id; only non-null lookups are stored, so a missing id is searched
     * again on each call.
     */
    private val viewCache = mutableMapOf<Int, View>()
    /**
     * Lazy, so the injected factory must be set before first use; onCreate injects before
     * collectAds reads this.
     */
    private val viewModel: ShakeAndWinViewModel by lazy { ViewModelProvider(this, viewModelFactory)[ShakeAndWinViewModel::class.java] }
    /**
     * Together with heightThreshold, chooses whether computeShakeSize shrinks the image (dpi at
     * most 490 and height under 1990 px) or enlarges it.
     */
    private val densityThreshold = 490
    private val heightThreshold = 1990
    private var baseWidth = 219
    private var baseHeight = 227
    /**
     * Top padding of the navigation host container: 24 dp by default, raised to 52 dp when the
     * image is enlarged.
     */
    private var paddingTop = dpToPx(24F).toInt()
    /**
     * -1 in both size fields means computeShakeSize has not run yet; once set, later calls keep
     * the first result.
     */
    private var shakeWidth = -1
    private var shakeHeight = -1
    /**
     * Set by countdown timers; onResumeFragments reads FINISHED to finish the return to the main
     * screen.
     */
    private var state = TimerState.INITIAL

    private var shakeInfo: ShakeInfo? = null
    private var dialog: Dialog? = null
    private var navController: NavController? = null
    /**
     * Set once the server answers SHAKE_CANNOT_PLAY; from then on trackFragment reports every move
     * as a result view.
     */
    private var shakeBlocked: Boolean = false
    private var densityDpi: Int = 0
    private lateinit var binding: ShakeAndWinBinding


    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    /**
     * When authorization succeeds the shake state is loaded again; a failure is ignored.
     */
    private val authCallback: AuthorizationCallBack = object : AuthorizationCallBack {

        override fun onSuccess(jsonObject: JSONObject?) {
            fetchShakeInfo()
        }

        override fun onFailure(error: MyGaltetiaError?) = Unit
    }

    companion object {
        /**
         * Only the top bar's back button closes the activity; clicks on any other top bar view do
         * nothing here.
         */
        private fun closeOnTopBar(activity: ShakeAndWinActivity, view: View?) {
            if (view == activity.dataHelper?.getBackButton()) {
                activity.finish()
            }
        }

        /**
         * Opens the terms page in a web view using the "shake_and_win_tc" block and the translated
         * game title.
         */
        private fun openTerms(activity: ShakeAndWinActivity, view: View?) {
            ColorUtils.launchActivity(activity, WebviewActivity.createBlockIntent(activity, "shake_and_win_tc", Dictionary.translate(R.string.fragment_shake_title)), null)
        }
    }

    /**
     * Splits a duration into whole days, hours, minutes and seconds, each step taking what remains
     * after the larger units. Example: 90,061,000 ms gives 1 day, 1 hour, 1 minute, 1 second.
     */
    private fun splitTime(millis: Long): HashMap<String, Int> {
        val days = TimeUnit.MILLISECONDS.toDays(millis)
        val hours = TimeUnit.MILLISECONDS.toHours(millis - TimeUnit.DAYS.toMillis(days))
        val minutes = TimeUnit.MILLISECONDS.toMinutes(millis - TimeUnit.DAYS.toMillis(days) - TimeUnit.HOURS.toMillis(hours))
        val seconds = TimeUnit.MILLISECONDS.toSeconds(millis - TimeUnit.DAYS.toMillis(days) - TimeUnit.HOURS.toMillis(hours) - TimeUnit.MINUTES.toMillis(minutes))
        val map: HashMap<String, Int> = HashMap()
        map["days"] = days.toInt()
        map["hours"] = hours.toInt()
        map["minutes"] = minutes.toInt()
        map["seconds"] = seconds.toInt()

        return map
    }

    /**
     * Tags the screen being left: a ShakeMain while play is still allowed counts as
     * "SW_before_playing", any other case as "SW_result".
     */
    private fun trackFragment(fragment: BaseShakeFragment) {
        if (fragment is ShakeMain && !shakeBlocked) {
            viewModel.trackView("SW_before_playing")
        } else {
            viewModel.trackView("SW_result")
        }
    }

    /**
     * Label strings held as instance properties, so reading them needs an instance;
     * phoneVerification cannot be read from outside.
     */
    class ShakeTrackingNames {

        val screenName = "shake_and_win"

        val readyToShake = "main_ready_to_shake"

        val mainLogin = "main_login"

        private val phoneVerification = "main_phone_verificatio n"

        val popupPrize = "popup_prize"

        val popupNoPrize = "popup_no_prize"

        val finalPrize = "final_prize"

        val finalNoPrize = "final_no_prize"
    }

    /**
     * Finds the child of the navigation host whose screen id matches fragmentId, runs the action
     * on it and then tracks it. Every child is cast to BaseShakeFragment, and any exception, such
     * as a missing host or another fragment type, ends the call without navigating.
     */
    fun navigateTo(fragmentId: Int, action: Int) {
        try {
            val fragment = supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
            val navHostFragment = fragment.childFragmentManager.fragments
            for (home in navHostFragment) {
                if ((home as BaseShakeFragment).getScreenId() == fragmentId) {
                    home.navigateTo(action)
                    trackFragment(home)
                }
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Builds, but does not start, a one-second countdown; the caller must call start(). Each tick
     * fills the hours, minutes and seconds views, and a missing map or key skips that view.
     */
    fun createCountDownTimer(win: Boolean, timeLeftInMills: Long, hashMapViews: HashMap<String, TextView>?): CountDownTimer {
        return object : CountDownTimer(timeLeftInMills, 1000) {
            /**
             * FINISHED is set before navigating so that onResumeFragments can still return to main
             * if this navigation cannot run now.
             */
            override fun onFinish() {
                setState(TimerState.FINISHED)
                try {
                    if (win) {
                        navigateTo(R.id.shakeWinner, R.id.action_shakeWinner_to_shakeMain)
                    } else {
                        navigateTo(R.id.noShake, R.id.action_noShake_to_shakeMain)
                    }
                } catch (e: Exception) {
                }
            }

            override fun onTick(millisUntilFinished: Long) {
                setState(TimerState.COUNTDOWN)
                // The days entry is computed but not shown, so hours can go past 23 only as a
                // whole-day remainder: 90,061,000 ms displays 1, 1, 1.
                val time = splitTime(millisUntilFinished)
                (hashMapViews?.get("hours"))?.text = time["hours"].toString()
                (hashMapViews?.get("minutes"))?.text = time["minutes"].toString()
                (hashMapViews?.get("seconds"))?.text = time["seconds"].toString()
            }
        }
    }

    /**
     * Caching relies on the content view staying the same for the activity's lifetime.
     */
    fun findCachedView(viewId: Int) : View? {
        return viewCache[viewId] ?: findViewById<View>(viewId)?.also { view ->
            viewCache[viewId] = view
        }
    }

    // Scales the shake image down on small, low-density screens and up otherwise
    private fun computeShakeSize() {
        // Example in the shrink branch: at 400 dpi, 219/1.2 = 182.5 rounds to 183 and 227/1.2 ≈
        // 189.2 rounds to 189. At 300 dpi or below, and at exactly 490, the divisor is 1.6, giving
        // 137 x 142. The enlarge branch gives 234 x 242.
        if (shakeWidth == -1 && shakeHeight == -1) {
            when {
                densityDpi <= densityThreshold && resources.displayMetrics.heightPixels < heightThreshold -> {
                    when {
                        densityDpi in 301..(densityThreshold - 1) -> {
                            shakeWidth = Math.round(Math.round(baseWidth / 1.2).toDouble()).toInt()
                            shakeHeight = Math.round(Math.round(baseHeight / 1.2).toDouble()).toInt()
                        }
                        else -> {
                            shakeWidth = Math.round(Math.round(baseWidth / 1.6).toDouble()).toInt()
                            shakeHeight = Math.round(Math.round(baseHeight / 1.6).toDouble()).toInt()
                        }
                    }
                }
                else -> {
                    shakeWidth = baseWidth + 15
                    shakeHeight = baseHeight + 15
                    paddingTop = dpToPx(52F).toInt()
                }
            }
        }
    }

    /**
     * Converts the server's seconds to milliseconds, so 90 s becomes 90,000. A null ShakeInfo or
     * null seconds value throws inside the try and yields 0.
     */
    fun getNextPlayMillis(): Long {
        return try {
            shakeInfo!!.secondsUntilNextPlay!! * 1000L
        } catch (e: Exception) {
            return 0L
        }
    }

    /**
     * Returns the whole hours between play time and prize expiry as text, or an empty string when
     * either value is missing or cannot be parsed. Both strings must match the pattern, because
     * parse throws otherwise.
     */
    @SuppressLint("SimpleDateFormat")
    fun getExpiryHours(): String {
        val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
        val playedAt: String? = shakeInfo?.playedAt
        val expiresAt: String? = shakeInfo?.prizeWinningExpires
        if (!playedAt.isNullOrEmpty() && !expiresAt.isNullOrEmpty()) {
            simpleDateFormat.timeZone = TimeZone.getTimeZone("UTC")
            val played = simpleDateFormat.parse(playedAt)
            val expires = simpleDateFormat.parse(expiresAt)
            if (played != null && expires != null) {
                val startTime = played.time
                val endTime = expires.time
                // The UTC zone is set before both strings are parsed, so both are read as UTC.
                // Only their difference is used.
                val diffTime = ViewUtils.getTimeDifference(startTime, endTime, TimeUnit.MILLISECONDS)
                // toHours truncates, so a gap of 47.5 hours reads "47".
                return TimeUnit.MILLISECONDS.toHours(diffTime).toString()
            }
        }

        return ""
    }

    fun setState(state: TimerState) {
        this.state = state
    }

    fun getShakeInfo(): ShakeInfo? {
        return shakeInfo
    }

    fun setShakeInfo(shakeInfoResponse: ShakeInfo?) {
        shakeInfo = shakeInfoResponse
    }

    /**
     * Returns -1 until computeShakeSize has run in onCreate.
     */
    fun getShakeWidth(): Int {
        return shakeWidth
    }

    fun getShakeHeight(): Int {
        return shakeHeight
    }

    @SuppressLint("CheckResult")
    fun fetchShakeInfo() {
        showLoading(false)
        ShakeRepository.instance.getShakeInfo(object : ResultCallback<ShakeInfo, GaltetiaOneErrorResponse> {
            override fun onSuccess(data: ShakeInfo?) {
                hideLoadingDialog()
                // Stored before handleCodeResult, which reads prizeWinningExpires from this field.
                shakeInfo = data
                handleCodeResult(data?.status)
            }

            override fun onError(data: GaltetiaOneErrorResponse?) {
                hideLoadingDialog()
                // Only INVALID_JSC leads anywhere, to the not-logged screen; other error codes
                // just end loading.
                when (data?.code) {
                    ShakeCode.GAME_NOT_AVAILABLE.name -> {
                    }
                    ShakeCode.INVALID_JSC.name -> {
                        navigateTo(R.id.shakeMain, R.id.action_shakeMain_to_shakeNotLogged)
                    }
                }
            }
        })
    }

    /**
     * Server status and error strings are matched against these names, so they must match exactly,
     * case included.
     */
    enum class ShakeCode {
        SHAKE_CAN_PLAY,
        SHAKE_CANNOT_PLAY,
        SHAKE_WIN_PRIZE,
        PHONE_NUMBER_UNVERIFIED,
        SHAKE_NOT_WIN_PRIZE,
        GAME_NOT_AVAILABLE,
        INVALID_JSC
    }

    /**
     * A logged-out session always goes to the not-logged screen, whatever the code. When logged
     * in, SHAKE_CAN_PLAY opens the play screen and SHAKE_CANNOT_PLAY marks play as blocked. Any
     * other code, or null, leaves the screen unchanged.
     */
    fun handleCodeResult(code: String?) {
        if (SessionManager.isLoggedIn()) {
            when (code) {
                ShakeCode.SHAKE_CAN_PLAY.name -> navigateTo(R.id.shakeMain, R.id.action_shakeMain_to_shakeLogged)
                ShakeCode.SHAKE_CANNOT_PLAY.name -> {
                    shakeBlocked = true
                    val prizeWinningExpires: String? = shakeInfo?.prizeWinningExpires
                    // An expiry date present means a prize is still held, so the winner screen is
                    // shown; otherwise the no-shake screen.
                    if (prizeWinningExpires.isNullOrEmpty()) {
                        navigateTo(R.id.shakeMain, R.id.action_shakeMain_to_noShake)
                    } else {
                        navigateTo(R.id.shakeMain, R.id.action_shakeMain_to_shakeWinner)
                    }
                }
            }
        } else {
            navigateTo(R.id.shakeMain, R.id.action_shakeMain_to_shakeNotLogged)
        }
    }

    @SuppressLint("CheckResult")
    fun trackShake(withAnimation: Boolean) {
        ShakeRepository.instance.playShake(object : ResultCallback<ShakeInfo, GaltetiaOneErrorResponse> {
            override fun onSuccess(response: ShakeInfo?) {
                // Stored first so the logged-in screen can read the new ShakeInfo through
                // getShakeInfo while it handles the status.
                setShakeInfo(response)
                (supportFragmentManager.fragments.first() as? NavHostFragment).let { fragment ->
                    if (fragment != null && fragment.isAdded) {
                        fragment.childFragmentManager.fragments.forEach { childFragment ->
                            if (childFragment is ShakeLogged) {
                                childFragment.onShakeResult(response?.status)
                            }
                        }
                    }
                }
                Tracker.ShakeAndWinTracking.trackPlay(ActionTrackObject("Succeeded"), withAnimation)
            }

            override fun onError(error: GaltetiaOneErrorResponse?) {
                Tracker.ShakeAndWinTracking.trackPlay(ActionTrackObject("Failed"), withAnimation)

                // A game that is no longer available closes this activity unless it is embedded in
                // a HomeView parent.
                if (error?.code == ShakeCode.GAME_NOT_AVAILABLE.name && parent !is HomeView) {
                    finish()
                }
            }
        })
    }

    enum class TimerState {
        INITIAL,
        COUNTDOWN,
        FINISHED
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection runs before super.onCreate so viewModelFactory is ready before the lazy
        // viewModel is first read.
        AndroidInjection.inject(this)
        super.onCreate(savedInstanceState)

        // Must be read before computeShakeSize, which compares it with densityThreshold.
        densityDpi = resources.displayMetrics.densityDpi
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (window != null) {
                window?.statusBarColor = ColorUtils.getColor(this, R.color.white)
                window?.decorView?.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            }
        }

        binding = ShakeAndWinBinding.inflate(layoutInflater)
        setContentView(binding.root)

        val activity = this
        // With showNav, a top bar with a dark back arrow is shown, the bottom navigation is hidden
        // and the scroll view is pinned to the bottom. Without it the app bar is hidden.
        val showNav = intent.getBooleanExtra("showNav", false)
        if (showNav) {
            dataHelper = TopBarView(findViewById(R.id.top_bar), "inverse", { view ->
                closeOnTopBar(activity, view)
            })
            dataHelper?.getActionView()?.visibility = View.GONE

            dataHelper?.getBackButton()?.setImageDrawable(ViewUtils.getTintedDrawable(
                    R.drawable.ic_arrow_back, android.R.color.black, true
                ))

            findViewById<LinearLayout>(R.id.bottom_navigation).visibility = View.GONE
            findViewById<ScrollView>(R.id.scroll).also { scroll ->
                val lp = scroll.layoutParams as RelativeLayout.LayoutParams
                lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
                scroll.layoutParams = lp
            }
        } else {
            findViewById<AppBarLayout>(R.id.app_bar_layout).visibility = View.GONE
        }

        // Runs before the padding below is applied, since it may raise paddingTop to 52 dp.
        computeShakeSize()

        (findCachedView(ViewIds.nav_host_fragment_container) as LinearLayoutCompat).setPadding(0, paddingTop, 0, 0)

        (findCachedView(ViewIds.more_info_text) as TextView).text = Dictionary.translate(R.string.shake_win_more_info)
        navController = (supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment).navController
        (findCachedView(ViewIds.more_info_text) as TextView).setOnClickListener {
            openTerms(activity, it)
        }

        collectAds()
    }

    override fun onResumeFragments() {
        super.onResumeFragments()
        try {
            // The controller is looked up again on each resume, and destinations are compared by
            // label against string resources.
            navController = NavigationUtils.findNavController(this, R.id.nav_host_fragment)
            val currentDestination: CharSequence? = navController?.currentDestination?.label
            val destinationId = navController?.currentDestination?.id
            Logger3.d("onResumeFragments", "Fragment: $destinationId - ${R.id.shakeNotLogged}")
            Logger3.d("onResumeFragments", "Fragment: $destinationId - ${R.id.shakeVerifyPhone}")
            Logger3.d("onResumeFragments", "Fragment: $destinationId - ${R.id.shakeMain}")
            Logger3.d("onResumeFragments", "Fragment: $destinationId - ${R.id.shakeLogged}")
            // Completes a timer that finished while the activity was away by leaving the winner or
            // no-shake screen for main.
            if (state == TimerState.FINISHED) {
                if (currentDestination == getString(R.string.shakeWinner)) {
                    navigateTo(R.id.shakeWinner, R.id.action_shakeWinner_to_shakeMain)
                } else if (currentDestination == getString(R.string.noShake)) {
                    navigateTo(R.id.noShake, R.id.action_noShake_to_shakeMain)
                }
            }
            // Apart from the timer state, resuming on the winner screen always returns to main.
            if (currentDestination == getString(R.string.shakeWinner)) {
                navigateTo(R.id.shakeWinner, R.id.action_shakeWinner_to_shakeMain)
            } else if (currentDestination == getString(R.string.shakeMain)) {
            } else if (currentDestination == getString(R.string.shakeVerifyPhone)) {
            } else if (currentDestination == getString(R.string.shakeNotLogged)) {
            } else if (currentDestination == getString(R.string.shakeLogged)) {
            } else if (currentDestination == getString(R.string.noShake)) {
            }
        } catch (e: Exception) {
        }
    }

    override fun onDestroy() {
        // The dialog is dismissed so its window does not outlive the activity.
        dialog?.dismiss()
        dialog = null
        super.onDestroy()
    }

    override fun getTrackingLabel(): String? = null

    override fun getTrackingCategory(): String = "shake win"

    override fun getRootContainer(): ViewGroup? {
        return findCachedView(ViewIds.referral_container) as RelativeLayout?
    }

    /**
     * Keeps at most one dialog: any previous one is dismissed first. It has no title, cannot be
     * cancelled by the user, and its background is transparent so the layout draws its own shape.
     */
    fun showDialog(layout: View): Dialog? {
        dialog?.dismiss()
        dialog = Dialog(this)
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog?.setCancelable(false)
        dialog?.setContentView(layout)
        dialog?.window?.setBackgroundDrawableResource(android.R.color.transparent)
        dialog?.show()
        return dialog
    }

    /**
     * Reverses hideContent: restores the top padding, shows the app bar and scroll area and sets a
     * white status bar.
     */
    fun showContent() {
        (findCachedView(ViewIds.nav_host_fragment_container) as LinearLayoutCompat).setPadding(0, paddingTop, 0, 0)
        (findCachedView(ViewIds.app_bar_layout) as AppBarLayout).visibility = View.VISIBLE
        (findCachedView(ViewIds.scroll) as ScrollView).visibility = View.VISIBLE
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (window != null) {
                window?.statusBarColor = ColorUtils.getColor(this, R.color.white)
                window?.decorView?.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            }
        }
    }

    /**
     * Removes the top padding and hides the app bar and scroll area so the game screen fills the
     * window; the status bar takes the primary color.
     */
    fun hideContent() {
        (findCachedView(ViewIds.nav_host_fragment_container) as LinearLayoutCompat).setPadding(0, 0, 0, 0)
        (findCachedView(ViewIds.app_bar_layout) as AppBarLayout).visibility = View.GONE
        (findCachedView(ViewIds.scroll) as ScrollView).visibility = View.GONE
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (window != null) {
                window?.statusBarColor = ColorUtils.getColor(this, R.color.primary_color)
                window?.decorView?.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            }
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Closes the activity even when super only pops a fragment back-stack entry.
        finish()
    }

    override fun getActivityName(): String = "ShakeAndWinActivity"

    // Shows the ads banner once the ads configuration has loaded
    private fun collectAds() {
        lifecycleScope.launchWhenCreated {
            // Only a SUCCESS status shows the banner, and its payload must be an AdsConfigsModel;
            // any exception, such as a failed cast, leaves the ad view unchanged.
            viewModel.statusFlow.collect {
                when (it.first) {
                    StatusState.Status.SUCCESS -> {
                        try {
                            binding.adsContainer.findViewById<ComposeView>(R.id.ads_view).apply {
                                visibility = View.VISIBLE
                                setContent {
                                    AppTheme {
                                        AdComposables.AdsView((it.second as AdsConfigsModel).mAdsConfigsContent)
                                    }
                                }
                            }
                        } catch (e: Exception) { }
                    }
                    else -> { }
                }
            }
        }
    }
}
