/*
 * Base activity that the app's screens extend. It injects dependencies, creates an
 * ActivityViewModel whose UI state drives reauthorization and message dialogs, and owns a
 * full-screen loading dialog that many paths show and hide. Between onStart/onResume and onStop it
 * listens on the default EventBus for connection, update, UI and session events, and turns them
 * into a snackbar, the update screen, loading changes or referral and push-topic refreshes.
 * Companion state (locale language, pending deep link, current activity) is shared by all screens:
 * onCreate captures it, onResume consumes the deep link and records the current activity, and
 * onStart restarts a screen whose language changed.
 */
package com.galtetia.one.activity

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.ProgressBar
import android.widget.RelativeLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import app.core.ActivityLauncher
import app.core.ActivityViewModel
import app.core.AnalyticsInit
import app.core.ApiError
import app.core.ErrorInfo
import app.core.Diagnostics.ErrorReporter
import app.core.ErrorEvent
import app.core.GaltetiaOneSubscriber
import app.core.Logger
import app.core.MessageDialogs
import app.core.NetworkUtils
import app.core.PaySessionStore
import app.core.PreferenceStore
import app.core.RefreshCallback
import app.core.ReferralApi
import app.core.SessionManager
import app.core.ScreenUtils
import app.core.SessionEvent
import app.core.SizedValue
import app.core.StateEvent
import app.core.TopBarView
import app.core.Tracker
import app.core.UiState
import app.core.UpdateEvent
import com.adjust.sdk.Adjust
import com.airbnb.lottie.LottieAnimationView
import com.google.android.material.snackbar.Snackbar
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.messaging.FirebaseMessaging
import com.galtetia.one.DeepLinkHandler
import com.galtetia.one.GaltetiaOneApp
import com.galtetia.one.android.R
import com.galtetia.one.marketplace.mvvm.presentation.views.activity.HomeView
import com.galtetia.one.model.GaltetiaOneErrorResponse
import com.galtetia.one.net.RestClient
import com.galtetia.one.tracking.trackObjects.PageTrackObject
import com.galtetia.one.ui.components.BottomNavigation
import com.galtetia.one.ui.i18n.Dictionary
import com.my.galtetia.MyGaltetiaError
import com.my.galtetia.authorization.data.model.AuthorizationCallBack
import com.my.galtetia.core.MyGaltetia
import com.my.galtetia.user.data.model.User
import dagger.android.AndroidInjection
import dagger.android.DispatchingAndroidInjector
import dagger.android.HasAndroidInjector
import java.util.Locale
import javax.inject.Inject
import kotlin.math.roundToInt
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.EventBusException
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

/**
 * Implements OnGlobalLayoutListener only for keyboard detection, which attachKeyboardListener
 * registers. HasAndroidInjector lets fragments hosted here be injected from the same
 * DispatchingAndroidInjector.
 */
abstract class BaseActivity : AppCompatActivity(), ViewTreeObserver.OnGlobalLayoutListener, HasAndroidInjector {

    @JvmField
    protected var dataHelper: TopBarView? = null
    /**
     * Set by attachKeyboardListener; onGlobalLayout compares its height with its root view's
     * height.
     */
    private var contentView: View? = null
    private var keyboardListener: KeyboardListener? = null
    /**
     * At most one loading dialog is tracked. showLoadingDialog builds a new one only when this is
     * null or not showing, and hideLoadingDialog's posted task sets it back to null after
     * dismissing.
     */
    private var loadingDialog: Dialog? = null
    @JvmField
    var progressBar: ProgressBar? = null

    /**
     * The snackbar built for the offline case, kept so a later online event can dismiss it.
     */
    private var snackbar: Snackbar? = null
    /**
     * Created in onCreate by createViewModel. reauthorize's callbacks dereference it with !!, so
     * they depend on onCreate having run first.
     */
    private var viewModel: ActivityViewModel? = null

    @Inject
    lateinit var paySessionStore: PaySessionStore

    @Inject
    lateinit var androidInjector: DispatchingAndroidInjector<Any>

    /**
     * Hands Dagger the injected dispatcher so fragments hosted by this activity can be injected.
     */
    override fun androidInjector() = androidInjector

    /**
     * Holds the connection snackbar and the bottom navigation. When this returns null,
     * showConnectionSnackbar does nothing and BottomNavigation.attach receives null.
     */
    protected abstract fun getRootContainer(): ViewGroup?

    val actionBarHeight: Int
        get() {
            // This fallback is kept only when the theme yields no typed array.
            var actionBarHeight = ScreenUtils.dp(56.0f).roundToInt()
            val typedArray = this.theme?.obtainStyledAttributes(
                intArrayOf(android.R.attr.actionBarSize)
            )
            // When the theme lacks actionBarSize, getDimension returns its 0 default, so the
            // height becomes 0 instead of the fallback. The array is recycled after one read.
            typedArray?.let {
                actionBarHeight = typedArray.getDimension(0, 0.0f).toInt()
                typedArray.recycle()
            }
            return actionBarHeight
        }

    /**
     * Top padding that showLoadingDialog puts on the loading screen's container. The three screens
     * named here get 0, and every other screen gets the action bar height. Subclasses can override
     * it.
     */
    open protected val loadingTopInset: Int
        get() {
            if (getActivityName() != null && (getActivityName() == AccountActivity::class.java.simpleName ||
                        getActivityName() == "ShakeAndWinActivity" ||
                        getActivityName() == "WebviewActivity")) {
                return 0
            }
            return actionBarHeight
        }

    /**
     * The tracking category and label must both be non-empty for onResume to record a screen view.
     * The category is also passed to SessionManager.authorize, and the activity name picks the
     * loading inset, status bar handling and tap-to-dismiss.
     */
    abstract fun getTrackingCategory(): String?

    abstract fun getTrackingLabel(): String?

    abstract fun getActivityName(): String?

    protected val inputMethodManager: InputMethodManager
        get() = getSystemService("input_method") as InputMethodManager

    /** While false the screen takes no touches (a request is running); true takes them again. */
    fun setInteractionEnabled(enabled: Boolean) {
        // FLAG_NOT_TOUCHABLE on the window keeps touches from every view in it; restoreInteraction
        // is the shorthand for clearing it.
        if (enabled) window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
        else window.setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
    }

    fun restoreInteraction() = setInteractionEnabled(true)

    /** Hides the soft keyboard before the screen closes. */
    fun prepareExit() {
        // Closing the keyboard needs the focused view's window token, so with no focused view
        // nothing happens.
        currentFocus?.let { inputMethodManager.hideSoftInputFromWindow(it.windowToken, 0) }
    }

    /**
     * Turns a server error into an ErrorInfo.Entry and passes it to the view model, which answers
     * through callback. A response containing "Hard" is first rewritten to HARD_SESSION_EXPIRED. A
     * code that fails to parse becomes 400: "abc" gives 400, while "401" gives 401. A null error
     * or a missing view model makes no call, so callback never fires.
     */
    fun <T> showApiError(galtetiaError: GaltetiaOneErrorResponse?, callback: (Boolean) -> Unit) {
        if (galtetiaError != null) {
            if (galtetiaError.response?.contains("Hard") == true) {
                galtetiaError.response = "HARD_SESSION_EXPIRED"
            }
            var message = ""
            try {
                message = galtetiaError.response.toString()
            } catch (ignored: NullPointerException) {
            }
            var code = 400
            try {
                code = Integer.parseInt(galtetiaError.code)
            } catch (ignored: NumberFormatException) {
            }
            val entry = ErrorInfo.Entry<T>("", message, code)
            this.viewModel?.reportError(entry) { callback(it) }
        }
    }

    /**
     * Open so a subclass can supply its own ActivityViewModel; by default the instance is scoped
     * to this activity through ViewModelProvider.
     */
    protected open fun createViewModel(): ActivityViewModel {
        return ViewModelProvider(this).get(ActivityViewModel::class.java)
    }

    /**
     * Called once from onCreate, right after the view model exists. Observing with this activity
     * as lifecycle owner stops delivery once the activity is destroyed.
     */
    private fun observeUiState() {
        val viewModel = this.viewModel
        if (viewModel != null) {
            val uiState = viewModel.uiState
            if (uiState != null) {
                uiState.observe(this,
                    object : Observer<StateEvent<UiState>> {
                        override fun onChanged(value: StateEvent<UiState>) {
                            val content = value.content()
                            // Only AuthError and Message cause a reaction; Loading and any other
                            // state are ignored.
                            if (content is UiState.AuthError) {
                                reauthorize(content.errorModelCode(), content.code())
                            } else if (content is UiState.Message) {
                                MessageDialogs.showMessage(this@BaseActivity, content.message())
                            } else if (content is UiState.Loading) {
                                // nothing to show while loading
                            }
                        }
                    })
            }
        }
    }

    /**
     * Reauthorizes through SessionManager. runOnUiThread moves both outcomes onto the main thread
     * before they reach the view model, whatever thread the callback runs on.
     */
    private fun reauthorize(errorModelCode: String, code: Int) {
        val callback = object : AuthorizationCallBack {
            override fun onFailure(error: MyGaltetiaError?) {
                this@BaseActivity.runOnUiThread {
                    viewModel!!.onAuthFailure(error)
                }
            }

            override fun onSuccess(result: JSONObject?) {
                this@BaseActivity.runOnUiThread {
                    viewModel!!.onAuthSuccess()
                }
            }
        }
        // A null or empty category is sent as an empty string.
        var trackingCategory = getTrackingCategory()
        if (TextUtils.isEmpty(trackingCategory)) {
            trackingCategory = ""
        }
        SessionManager.authorize(trackingCategory ?: "", callback)
    }

    /**
     * Offline: builds a snackbar with white text over the root container, keeps it in snackbar and
     * shows it. Online: dismisses that snackbar if it is still shown and hides any loading dialog.
     * With no root container, neither case does anything.
     */
    protected open fun showConnectionSnackbar(hasConnection: Boolean) {
        getRootContainer()?.let {
            if (!hasConnection) {
                val message = Dictionary.translate(R.string.no_connection_message_snackbar)
                val builder = SpannableStringBuilder()
                builder.append(message)
                builder.setSpan(
                    ForegroundColorSpan(Color.WHITE),
                    0,
                    message.length,
                    33
                )
                val noConnectionSnackbar = Snackbar.make(it, builder, -2)
                snackbar = noConnectionSnackbar
                noConnectionSnackbar.setBackgroundTint(ActivityLauncher.getColor(this, R.color.primary_color))
                noConnectionSnackbar.show()
            } else {
                if (snackbar != null && snackbar!!.isShown) {
                    snackbar!!.dismiss()
                }
                hideLoadingDialog()
            }
        }
    }

    /**
     * The dismissal is posted to the main looper, so it runs on a later main-thread turn even when
     * called from the main thread. Any exception, including a missing animation view, is
     * swallowed, and loadingDialog then stays set.
     */
    fun hideLoadingDialog() {
        try {
            if (loadingDialog != null && loadingDialog?.isShowing!!) {
                Handler(Looper.getMainLooper()).post(Runnable {
                    try {
                        val findViewById =
                            loadingDialog?.findViewById<LottieAnimationView>(R.id.animation_view)
                        findViewById!!.cancelAnimation()
                        loadingDialog!!.dismiss()
                        // Clearing the field lets the next showLoadingDialog build a new dialog.
                        this@BaseActivity.loadingDialog = null
                    } catch (ignored: Exception) {
                    }
                })
            }
        } catch (ignored: Exception) {
        }
    }

    /**
     * A URL is opened through ACTION_VIEW in a new task, and this screen then finishes.
     */
    protected fun openUpdateUrl(updateUrl: String?) {
        // updateUrl?.isEmpty() != false is true for both null and empty, so either one skips the
        // whole block.
        if (!(updateUrl?.isEmpty() != false)) {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(updateUrl))
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(intent)
            finish()
        }
    }

    /**
     * Hook that reloadOnReconnect calls when the connection returns, only for the four screen
     * types listed there. It does nothing by default.
     */
    open protected fun onReconnected() {

    }

    /**
     * A result code of 1234 from any started activity makes this screen finish and start again
     * with its current intent.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == 1234) {
            val intent: Intent? = getIntent()
            finish()
            startActivity(intent)
        }
    }

    /**
     * Sets up the view model and its observer, and sets the decor layout direction. It also stores
     * the current language for onStart's comparison and saves any deep link from the launching
     * extras for onResume.
     */
    override protected fun onCreate(savedInstanceState: Bundle?) {
        // Injection runs before super.onCreate, so paySessionStore is already set by the time
        // anything during creation reads it.
        AndroidInjection.inject(this)
        super.onCreate(savedInstanceState)
        this.viewModel = createViewModel()
        observeUiState()
        // Layout direction follows isRtlLayout, which reads the default locale.
        if (Build.VERSION.SDK_INT >= 26) {
            val decorView = getWindow().decorView
            decorView.layoutDirection = if (isRtlLayout()) 1 else 0
        }
        // Shared by all screens. Every onCreate refreshes it, and onStart restarts any screen
        // whose language no longer matches it.
        localeLanguage = Dictionary.getCurrentLocale().getLanguage()
        val intent = this.intent
        val uri: Uri? = intent.data
        val extras: Bundle? = intent.extras
        // Only the first key found is read, in the order pay.extra.push, notification_deeplink,
        // deeplink. For example, extras holding both deeplink and notification_deeplink give the
        // notification one. An onCreate without these keys leaves any unconsumed pendingDeeplink
        // unchanged.
        if (extras != null) {
            if (extras.containsKey("pay.extra.push")) {
                pendingDeeplink = extras.getString("pay.extra.push")
            } else if (extras.containsKey("notification_deeplink")) {
                pendingDeeplink = extras.getString("notification_deeplink")
            } else if (extras.containsKey("deeplink")) {
                pendingDeeplink = extras.getString("deeplink")
            }
        }
        lastActivityName = this.getActivityName()
        // Passes the launching URI, which may be null, to Adjust.
        Adjust.appWillOpenUrl(uri, this.applicationContext)
    }

    /**
     * Clears currentActivity only if it still points here, so a screen resumed before this destroy
     * keeps its entry. The dialog is first dismissed directly; hideLoadingDialog then nulls the
     * field only if the dialog still reports showing.
     */
    override protected fun onDestroy() {
        if (currentActivity === this) {
            currentActivity = null
        }
        loadingDialog?.dismiss()
        super.onDestroy()
        hideLoadingDialog()
    }

    /**
     * A gap of more than 200dp between the root view and the content view counts as the keyboard
     * being shown. For example, root 2000px and content 1300px at density 2.75 give a 700px gap
     * against a 550px threshold, so shown is reported. This runs on every layout pass, so
     * listeners get repeated calls for the same state. It needs attachKeyboardListener to have set
     * both fields.
     */
    override fun onGlobalLayout() {
        val rootView = contentView!!.rootView
        if (rootView != null) {
            if (rootView.height - contentView!!.height > dpToPx(200f)) {
                keyboardListener!!.onKeyboardShown()
            } else {
                keyboardListener!!.onKeyboardHidden()
            }
        }
    }

    /**
     * Delivered on the main thread. Two values lead to the offline path and 11574 to the online
     * path; any other value is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onNetworkEvent(connectionEvent: SizedValue) {
        if (connectionEvent.val_() == 11575) {
            handleConnectionChange(false)
        } else if (connectionEvent.val_() == 115756) {
            handleConnectionChange(false)
        } else if (connectionEvent.val_() == 11574) {
            // On reconnect, eligible screens reload. If the REST client is not initialized,
            // progressBar is hidden and initialization starts.
            val instance = RestClient.getInstance()
            handleConnectionChange(true)
            reloadOnReconnect()
            if (!instance.isGaltetiaApiInitialized()) {
                progressBar?.visibility = View.GONE
                Logger.debug("configs onNetworkEvent", " fetch configs")
                RestClient.getInstance().initGaltetiaRest()
            }
        }
    }

    /**
     * Replacing the stored intent lets onResume pass the new intent to DeepLinkHandler and lets
     * later restarts reuse it.
     */
    override protected fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
    }


    /**
     * AccountActivity keeps its loading dialog through pause and stop. Other screens dismiss it,
     * but the field stays set until hideLoadingDialog runs.
     */
    override protected fun onPause() {
        if (this.loadingDialog != null && this !is AccountActivity) {
            this.loadingDialog!!.dismiss()
        }
        super.onPause()
    }

    /**
     * The pending deep link is consumed once here. SplashActivity leaves it in place for the next
     * screen that resumes.
     */
    override protected fun onResume() {
        if (this !is SplashActivity) {
            DeepLinkHandler.processIncomingIntent(this, this.intent, pendingDeeplink)
            pendingDeeplink = null
        }
        // MyGaltetia is configured on every resume until its authorization is ready, except on
        // country selection and update screens.
        if (this !is CountrySelectionActivity && this !is UpdateActivity && !MyGaltetia.authorization
                .isReadyToStart()
        ) {
            Logger.debug("MyGaltetia", "initializeGaltetiaLogin")
            GaltetiaOneApp.configureMyGaltetia()
        }
        if (!TextUtils.isEmpty(getTrackingCategory()) && !TextUtils.isEmpty(getTrackingLabel())) {
            Tracker.ScreenTracking.trackScreen(PageTrackObject("Viewed", getTrackingCategory() ?: "", getTrackingLabel() ?: ""))
        }
        // Checked first because onStart may already have registered this activity, and EventBus
        // throws on a second registration.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        try {
            // If attaching throws, the failure is only logged and the resume continues.
            BottomNavigation.attach(this, getRootContainer())
        } catch (ignored: Exception) {
            Logger.error("BottomNav", "no bottom providedf")
        }
        FirebaseCrashlytics.getInstance().log("Activity: " + lastActivityName)
        // Set before super.onResume; onDestroy clears it only while it still points here.
        currentActivity = this
        super.onResume()
        ErrorReporter.log("Androidclick", "name")
        // Subscribes the signed-in user's push topic again on every resume.
        updateTopicSubscription(false)
    }

    override protected fun onStart() {
        super.onStart()
        // Records the last started screen in a field shared by all instances.
        BaseActivity.localClassName = getLocalClassName()
        val bus = EventBus.getDefault()
        if (bus != null && !bus.isRegistered(this)) {
            try {
                // An EventBusException from registering is dropped.
                bus.register(this)
            } catch (ignored: EventBusException) {

            }

        }
        // If the app language changed since the last onCreate of any screen, this screen restarts
        // with the same intent so its resources reload. For example, "en" stored and "ar" current
        // triggers a restart, and its onCreate then stores "ar". localeLanguage!! relies on some
        // onCreate having run first.
        if (localeLanguage!!.lowercase(Locale.getDefault())
            != Dictionary.getCurrentLocale().getLanguage().lowercase(Locale.getDefault())
        ) {
            val intent = this.intent
            finish()
            startActivity(intent)
        }
    }

    override protected fun onStop() {
        if (this.loadingDialog != null && this !is AccountActivity) {
            this.loadingDialog!!.dismiss()
        }
        super.onStop()
        // Unregisters on every stop, which pairs with the registration in onStart and onResume.
        EventBus.getDefault().unregister(this)
    }

    /**
     * Uses the application context's display metrics, not this activity's.
     */
    fun dpToPx(valueInDp: Float): Float {
        return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, valueInDp,
            GaltetiaOneApp.appContext.getResources().getDisplayMetrics()
        )
    }

    /**
     * Has no thread mode, so EventBus delivers it on the posting thread. The force-update value
     * opens UpdateActivity unless that screen is already current. The not-forced value posts a
     * sticky ApiError and, on UpdateActivity, initializes the REST client and closes the screen.
     */
    @Subscribe
    fun handleForceUpdate(updateEvent: UpdateEvent) {
        when (updateEvent.val_()) {
            4433 -> {
                Logger.debug("Base", "remote TYPE_APP_FORCE_UPDATE")
                if (this !is UpdateActivity) {
                    val intent = Intent(this as Context, UpdateActivity::class.java)
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    startActivity(intent)
                }
            }
            4434 -> {
                Logger.debug("Base", "remote TYPE_APP_NOT_FORCE_UPDATE")
                // Sticky, so subscribers that register later still receive it.
                EventBus.getDefault().postSticky(ApiError(4239))
                if (this is UpdateActivity) {
                    val api = RestClient.getInstance()
                    api.initGaltetiaRest()
                    finish()
                }
            }
            else -> {
            }
        }
    }


    /**
     * Can be called from any thread because the dialog is built on the UI thread.
     * isTouchCancelable controls both cancel-on-back and cancel-on-outside-touch.
     */
    fun showLoading(isTouchCancelable: Boolean) {
        runOnUiThread(Runnable {
            showLoadingDialog(this, this, isTouchCancelable)
        })
    }

    /**
     * Builds and shows a new dialog only when none is showing, so repeated calls while one is
     * visible do nothing. Any exception is swallowed, which can leave loadingDialog assigned but
     * never shown.
     */
    private fun showLoadingDialog(
        context: BaseActivity,
        activity: BaseActivity,
        shouldAllowOutsideClick: Boolean
    ) {
        try {
            if (loadingDialog == null || !loadingDialog!!.isShowing) {
                loadingDialog = Dialog(context, R.style.dialog_loading)
                val loadingDialog = loadingDialog
                val window = loadingDialog!!.window
                window?.setLayout(-1, -1)
                // Screens that NetworkUtils.isFullScreen accepts get a transparent status bar on
                // API 23 and later.
                if (NetworkUtils.isFullScreen(getActivityName()) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                    && loadingDialog.window != null
                ) {
                    loadingDialog.window!!.statusBarColor =
                        ActivityLauncher.getColor(activity, R.color.transparent)
                    loadingDialog.window!!.getDecorView().setSystemUiVisibility(8192)
                }
                loadingDialog.setContentView(R.layout.loading_screen)
                val animationView: LottieAnimationView =
                    loadingDialog.findViewById<LottieAnimationView>(R.id.animation_view)
                animationView.setSpeed(2.5f)
                animationView.playAnimation()
                val loadingScreenContainer =
                    loadingDialog.findViewById<RelativeLayout>(R.id.loading_screen_container)
                loadingScreenContainer.setPaddingRelative(
                    0,
                    loadingTopInset,
                    0,
                    0
                )
                // Only the web view screen lets a tap on the overlay close it. dismissOnClick
                // dismisses without clearing loadingDialog.
                if ((getActivityName() == "WebviewActivity")) {
                    loadingScreenContainer.setOnClickListener { view: View? ->
                        dismissOnClick(context)
                    }
                }
                loadingDialog.setCancelable(shouldAllowOutsideClick)
                loadingDialog.setCanceledOnTouchOutside(shouldAllowOutsideClick)
                loadingDialog!!.show()
            }
        } catch (ignored: Exception) {
        }
    }

    private fun dismissOnClick(context: BaseActivity) {
        context.loadingDialog?.dismiss()
    }


    /**
     * Main-thread UI commands. The loading dialog shown here can never be cancelled by touch.
     * HomeView ignores errors and also keeps its loading dialog. Codes not listed are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun handleUiEvent(event: ErrorEvent) {
        Logger.info("baseAct", "ui event: " + event.message())

        when (event.code()) {
            GaltetiaOneSubscriber.SHOW_LOADING -> {
                showLoading(false)
            }
            GaltetiaOneSubscriber.SHOW_ERROR -> {

                if (this !is HomeView) {
                    hideLoadingDialog()
                    MessageDialogs.showMessageRetry(this, event.message(), isNetworkAvailable())
                }
            }
            GaltetiaOneSubscriber.HIDE_LOADING -> {

                hideLoadingDialog()
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun handleAuthEvent(sEvent: SessionEvent) {
        // Every session event hides the loading dialog. Only code 1560 is removed from sticky
        // storage, so later registrations don't receive it again, and it triggers onAuthReady with
        // an empty refresh.
        hideLoadingDialog()
        if (sEvent.code() == 1560) {
            EventBus.getDefault().removeStickyEvent(sEvent)
            onAuthReady(object : RefreshCallback {
                override fun onRefresh() {
                }
            })
        }
    }

    /**
     * Open hook run once authorization is ready. When ReferralApi is ready, it pushes the current
     * connectivity and then calls refreshCallback. A stored non-empty referral_hash is synced at
     * once, and the push topic subscription is refreshed.
     */
    open fun onAuthReady(refreshCallback: RefreshCallback?) {
        ReferralApi.runWhenReady(this) { ->
            ReferralApi.updateConnectivity(this, isNetworkAvailable())
            refreshCallback?.onRefresh()
        }


        if (PreferenceStore.getString("referral_hash").length > 0) {
            ReferralApi.syncReferral(isNetworkAvailable(), 0)
        }

        updateTopicSubscription(false)
    }

    private fun handleConnectionChange(isConnected: Boolean) {
        // Only a screen that ScreenUtils.isVisibleTo accepts changes the snackbar.
        if (ScreenUtils.isVisibleTo(this)) {
            showConnectionSnackbar(isConnected)
        }
    }

    private fun reloadOnReconnect() {
        // Only these four screen types get onReconnected; other screens ignore reconnects.
        if (this is WebviewActivity || this is FormActivity || this is TransactionsListActivity || this is TransactionActivity) {
            onReconnected()
        }
    }

    /**
     * Wraps the base context with the current language and applies the same configuration as an
     * override, so this activity's resources resolve in that language.
     */
    override fun attachBaseContext(base: Context) {
        val contextWrapper =
            Dictionary.getCurrentLanguage(base).apply(base)
        super.attachBaseContext(contextWrapper)
        applyOverrideConfiguration(contextWrapper.resources.configuration)
    }

    /**
     * Stores the listener and registers this activity for global layout events on the content
     * view. If the content view is null, no registration happens.
     */
    protected fun attachKeyboardListener(keyboardListener: KeyboardListener?) {
        this.keyboardListener = keyboardListener
        val findViewById = findViewById<View>(android.R.id.content)
        contentView = findViewById
        if (findViewById != null) {
            val viewTreeObserver = findViewById.viewTreeObserver
            if (viewTreeObserver != null) {
                viewTreeObserver.addOnGlobalLayoutListener(this)
            }
        }
    }

    /**
     * Receives onGlobalLayout's verdict on every layout pass, not only when the keyboard state
     * changes.
     */
    interface KeyboardListener {
        public abstract fun onKeyboardHidden()

        public abstract fun onKeyboardShown()
    }

    /**
     * Process-wide state shared by every screen instance.
     */
    companion object {
        private var localeLanguage: String? = null

        private var lastActivityName: String? = null

        @JvmField
        var localClassName: String? = null
        /**
         * Deep link taken from the last onCreate's extras and cleared by the next onResume outside
         * SplashActivity.
         */
        private var pendingDeeplink: String? = null

        /** The activity last resumed; cleared when that activity is destroyed. */
        var currentActivity: Activity? = null

        /** Set until the forced update check has answered that no update is needed. */
        private var forceUpdatePending = false

        /** Called once by the application: the forced update check is pending from the start. */
        @JvmStatic
        fun initialize() {
            forceUpdatePending = true
        }

        /**
         * Marks the update check as answered. proceed stores remote settings only after this has
         * run.
         */
        fun clearForceUpdate() {
            forceUpdatePending = false
        }

        /** No update is needed: keeps the remote settings the screens read later. */
        fun proceed() {
            if (!forceUpdatePending) {
                storeFeedbackEmail()
                storeConnectionTimeout()
            }
        }

        /**
         * True when Locale.getDefault() resolves to a right-to-left layout direction.
         */
        @JvmStatic
        public fun isRtlLayout(): Boolean {
            return TextUtils.getLayoutDirectionFromLocale(
                Locale.getDefault()
            ) == 1
        }

        /**
         * Subscribes or unsubscribes a Firebase topic built from the signed-in user: the email
         * with '@' replaced by '.at.', then '_', the lowercased countryCode preference, and
         * '_android'. With no user, an empty email or an empty or missing country, nothing
         * happens. Any exception is swallowed.
         */
        @JvmStatic
        fun updateTopicSubscription(unsubscribe: Boolean) {

            try {
                val user: User? = SessionManager.currentUser()

                user?.let {

                    if (user.email.length > 0) {
                        val countryCode = PreferenceStore.getString("countryCode")

                        if (countryCode != null) {
                            if (countryCode.length > 0) {
                                val topic =
                                    user.email.replace("@", ".at.") + "_" + countryCode.lowercase(
                                        Locale.getDefault()
                                    ) + "_android"
                                if (unsubscribe) {

                                    FirebaseMessaging.getInstance().unsubscribeFromTopic(topic)

                                } else {

                                    FirebaseMessaging.getInstance().subscribeToTopic(topic)
                                }
                            }

                        }
                    }
                }
            } catch (ignored: Exception) {
            }
        }

        fun storeFeedbackEmail() {
            // Copies the remote value from AnalyticsInit into PreferenceStore; proceed calls this
            // together with storeConnectionTimeout.
            PreferenceStore.putString("feedback_email", AnalyticsInit.feedbackEmail())
        }

        fun storeConnectionTimeout() {
            // Stored as a string preference under connection_timeout.
            PreferenceStore.putString("connection_timeout", AnalyticsInit.connectionTimeout())
        }

        /**
         * This returns false only when the system reports no usable transport and
         * GaltetiaOneApp.isNetworkAvailable also reports offline. On API 23+ with no active network,
         * the app flag alone decides.
         */
        @JvmStatic
        fun isNetworkAvailable(): Boolean {
            val connectivityManager =
                GaltetiaOneApp.appContext.getSystemService("connectivity") as ConnectivityManager
            if (Build.VERSION.SDK_INT >= 23) {
                val activeNetwork = connectivityManager.activeNetwork
                if (activeNetwork != null) {
                    val networkCapabilities =
                        connectivityManager.getNetworkCapabilities(activeNetwork)
                    // Wi-Fi, cellular, Ethernet and Bluetooth count as usable transports. A
                    // network with missing capabilities, or with only other transports, returns
                    // false while the app flag is false and true while it is true.
                    if ((networkCapabilities == null || (!networkCapabilities.hasTransport(
                            NetworkCapabilities.TRANSPORT_WIFI
                        ) && !networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) && !networkCapabilities.hasTransport(
                            NetworkCapabilities.TRANSPORT_ETHERNET
                        ) && !networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_BLUETOOTH))) && !GaltetiaOneApp.isNetworkAvailable) {
                        return false
                    }
                } else {
                    return GaltetiaOneApp.isNetworkAvailable
                }
            } else {
                val activeNetworkInfo = connectivityManager.activeNetworkInfo
                if (activeNetworkInfo == null || !activeNetworkInfo.isConnected) {
                    if (!GaltetiaOneApp.isNetworkAvailable) {
                        return false
                    }
                }
            }
            return true
        }

        /**
         * Registers the companion object on the default bus unless it is already registered; any
         * exception is swallowed.
         */
        fun registerEventBus() {
            try {
                val bus = EventBus.getDefault()
                if (!bus.isRegistered(this)) {
                    bus.register(this)
                }
            } catch (ignored: Exception) {
            }
        }
    }
}
