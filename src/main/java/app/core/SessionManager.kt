/*
 * Runs sign-in, session elevation and logout, tracks each outcome, and posts events so screens can
 * react. Login and elevation each start a flow on MyGaltetia.authorization. A successful flow
 * returns an auth code, which launchLogin exchanges through the login repository on a coroutine
 * and then passes to the success or failure handler chosen by AuthMode. Success handlers save the
 * LoginModel, post a sticky SessionEvent and give the login JSON to the caller; failure handlers
 * turn loading off and track user cancellations apart from other errors. Logout ends the
 * authorization session first, then clears local state and tells the server.
 */
package app.core

import android.annotation.SuppressLint
import android.content.Context
import com.galtetia.one.GaltetiaOneApp
import com.galtetia.one.activity.BaseActivity
import com.galtetia.one.android.R
import com.galtetia.one.marketplace.mvvm.data.models.AuthCodeModel
import com.galtetia.one.marketplace.mvvm.data.models.LoginModel
import com.galtetia.one.model.GaltetiaOneErrorResponse
import com.galtetia.one.model.GaltetiaOneResponse
import com.galtetia.one.net.RestClient
import com.galtetia.one.ui.i18n.Dictionary
import com.my.galtetia.MyGaltetiaError
import com.my.galtetia.authorization.data.model.AuthorizationCallBack
import com.my.galtetia.core.MyGaltetia
import com.my.galtetia.core.configuration.Configuration
import com.my.galtetia.user.data.model.User
import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import net.openid.appauth.AuthorizationException
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject
import retrofit2.Response

@Suppress("TooManyFunctions", "SpreadOperator")

@SuppressLint("CheckResult")
object SessionManager : BaseAuthManager() {
    /**
     * Tells launchLogin which pair of handlers receives the result of the code exchange: the login
     * pair or the elevation pair.
     */
    enum class AuthMode {
        LOGIN,
        ELEVATION,
    }

    /**
     * Set to true when a login or elevation flow starts. Each success and failure handler resets
     * it to false, and so does elevateSession when elevation cannot start.
     */
    private var authInProgress: Boolean = false
    /**
     * Only onLoginSuccess resets this flag.
     */
    private var loginInProgress: Boolean = false

    init {
        // Runs once, when the object is first used, so injected dependencies are in place before
        // any method runs. If GaltetiaOneApp.app is still null, the !! throws here.
        GaltetiaOneApp.app!!.appComponent.inject(this)
    }

    @JvmStatic
    fun login(from: String?, callback: AuthorizationCallBack?) {
        Tracker.UserTracking.trackUserEmail()
        // A null source is tracked as an empty string, here and in every handler that takes it.
        Tracker.LoginTracking.trackLoginAttempt(from ?: "")

        val authorization = MyGaltetia.authorization
        // If authorization is not ready, nothing is attempted: MyGaltetia is reconfigured instead
        // and the callback is never called, so the caller has to start the login again.
        if (authorization.isReadyToStart()) {
            Diagnostics.ErrorReporter.logLoginEvent("attempt")
            FontUtils.setLoading(true)
            authInProgress = true

            authorization.startAuthorization("", object : AuthorizationCallBack {
                override fun onFailure(e: MyGaltetiaError?) {
                    onLoginFailure(e, from, callback)
                }

                override fun onSuccess(json: JSONObject?) {
                    // A success without a response has no auth code to exchange.
                    if (json == null) return
                    // If the JSON does not parse into an AuthCodeModel, let skips the exchange and
                    // the callback gets no answer.
                    JsonUtils.fromJson(JSONObjectInstrumentation.toString(json), AuthCodeModel::class.java)?.let {
                        launchLogin(AuthMode.LOGIN, it, from, callback)
                    }
                }
            }, AuthPrompt.LOGIN)
        } else {
            GaltetiaOneApp.configureMyGaltetia()
        }
    }

    private fun onLoginFailure(error: MyGaltetiaError?, from: String?, iRequestListener: AuthorizationCallBack?) {
        // A null error is logged with an empty description.
        Diagnostics.ErrorReporter.logLoginError("failure", error?.errorDescription ?: "")
        FontUtils.setLoading(false)
        iRequestListener?.onFailure(error)
        authInProgress = false

        // An error with code 2 also reconfigures MyGaltetia, the same step login takes when
        // authorization is not ready.
        if (error?.code == 2) {
            GaltetiaOneApp.configureMyGaltetia()
        }

        // Only a user cancellation counts as dropped. A null error, or any other code, is tracked
        // as a failure.
        if (error != null && error.code == AuthorizationException.GeneralErrors.USER_CANCELED_AUTH_FLOW.code) {
            Tracker.LoginTracking.trackUserDropped(from ?: "")
        } else {
            Tracker.LoginTracking.trackLoginFailure(from ?: "", error)
        }
    }

    private fun onLoginSuccess(data: LoginModel, from: String?, iRequestListener: AuthorizationCallBack?) {
        // The login is saved before loading the user below, so FormPresenter already holds the new
        // login data when loadUser runs.
        saveLogin(data)
        Tracker.UserTracking.trackUserEmail()
        FontUtils.setLoading(false)
        loginInProgress = false
        authInProgress = false

        try {
            val login = JsonUtils.toJson(data)
            val safeLogin = login ?: ""
            // The session event and the caller's onSuccess run inside loadUser's block, so both
            // fire only after the user has loaded. The JSON string is built beforehand, and a null
            // result becomes an empty string.
            FormPresenter.loadUser {
                postSessionEvent()

                iRequestListener?.onSuccess(JSONObject(safeLogin))
            }
            // false is passed here; every call in logout passes true.
            BaseActivity.updateTopicSubscription(false)
        } catch (e: Exception) {
            authInProgress = false
        }
        Diagnostics.ErrorReporter.logLoginEvent("success")
        Tracker.LoginTracking.trackLoginSuccess(from ?: "")
    }

    private fun onElevationFailure(error: MyGaltetiaError?, iRequestListener: AuthorizationCallBack?) {
        Diagnostics.ErrorReporter.logElevationError("failure", error?.errorDescription ?: "")

        FontUtils.setLoading(false)
        Logger3.d("elevateSession", "elevateSession error: " + error?.errorDescription)
        Logger3.d("elevateSession", "elevateSession error: " + error?.cause)

        iRequestListener?.onFailure(error)
        authInProgress = false

        if (error != null && error.code == AuthorizationException.GeneralErrors.USER_CANCELED_AUTH_FLOW.code) {
            Tracker.SessionElevationTracking.trackElevationDropped()
        } else {
            Tracker.SessionElevationTracking.trackElevationFailure(error)
        }
    }

    /**
     * Unlike login, elevation does not reload the user: it posts the session event and calls back
     * right away.
     */
    private fun onElevationSuccess(data: LoginModel, iRequestListener: AuthorizationCallBack?) {
        saveLogin(data)

        Tracker.UserTracking.trackUserEmail()
        FontUtils.setLoading(false)

        authInProgress = false

        try {
            val login = JsonUtils.toJson(data)
            postSessionEvent()

            if (iRequestListener != null) {
                iRequestListener.onSuccess(JSONObject(login ?: ""))
            }
        } catch (e: Exception) {
            authInProgress = false
        }
        Diagnostics.ErrorReporter.logElevationEvent("success")
        Tracker.SessionElevationTracking.trackElevationSuccess()
    }

    private fun postSessionEvent() {
        // The event is sticky, so a subscriber that registers later still receives the latest
        // session event when it registers.
        EventBus.getDefault().postSticky(SessionEvent(1560))
    }

    private fun saveLogin(data: LoginModel) {
        FormPresenter.saveLoginData(data)
    }

    @JvmStatic
    fun logout(context: Context?, callback: AuthorizationCallBack?) {
        Tracker.LoginTracking.trackLogoutAttempt()
        // Topic subscriptions are updated before the logout outcome is known, and again in each
        // outcome.
        BaseActivity.updateTopicSubscription(true)

        val event = ErrorEvent(GaltetiaOneSubscriber.SHOW_LOADING)
        event.setLoadingText(Dictionary.translate(R.string.default_loading_message))
        EventBus.getDefault()
            .post(event)

        FontUtils.setLoading(true)
        // The session JSON is built now, while the token is still stored, because the success path
        // clears the session before it sends this payload to the server.
        val sessionJson = sessionJson()

        val logoutCallback = object : AuthorizationCallBack {
            override fun onSuccess(jsonObject: JSONObject?) {
                // Local session and user state are cleared first; only then is the server told.
                FormPresenter.clearSession()
                Tracker.UserTracking.trackUserEmail()
                FontUtils.setLoading(false)
                Tracker.LoginTracking.trackLogoutSuccess()
                BaseActivity.updateTopicSubscription(true)
                FormPresenter.clearUserState()
                FormPresenter.handleLogout(context)
                val restClient = RestClient.getInstance()
                // When no service is available, the server is not called and callback is never
                // invoked.
                if (restClient.getOneService() != null) {
                    restClient.getOneService()
                        .logout(payloadBody(sessionJson))
                        .observeOn(RxSchedulers.mainThread())
                        .subscribeWith(object :
                            GaltetiaOneSubscriber<Response<GaltetiaOneResponse>>(
                                false, BaseActivity.isNetworkAvailable()
                            ) {

                            // Both outcomes post the same event and report success, so a failed
                            // server call still ends the logout as successful for the caller.
                            override fun onSuccess(galtetiaOneResponse: GaltetiaOneResponse?) {
                                FormPresenter.hideLoading()
                                callback?.onSuccess(jsonObject)
                            }

                            override fun onFailure(msg: GaltetiaOneErrorResponse?, httpCode: Int) {
                                FormPresenter.hideLoading()
                                callback?.onSuccess(jsonObject)
                            }
                        })
                }
            }

            // A failed logout still clears user state and runs handleLogout, and it shows the
            // error's own description or, if that is missing or empty, the generic message.
            override fun onFailure(e: MyGaltetiaError?) {
                Tracker.LoginTracking.trackLogoutFailure(e?.errorDescription)
                FontUtils.setLoading(false)
                BaseActivity.updateTopicSubscription(true)
                FormPresenter.clearUserState()
                if (e?.errorDescription?.isNotEmpty() == true) {
                    EventBus.getDefault().post(
                        ErrorEvent(GaltetiaOneSubscriber.SHOW_ERROR).apply {
                            setErrorText(e.errorDescription)
                        }
                    )
                } else {
                    EventBus.getDefault().post(
                        ErrorEvent(GaltetiaOneSubscriber.SHOW_ERROR).apply {
                            setErrorText(Dictionary.translate(R.string.message_error_generic))
                        }
                    )
                }
                callback?.onFailure(e)
                FormPresenter.handleLogout(context)
            }
        }

        // The stored id token identifies the session to end; with no token, an empty string is
        // passed.
        MyGaltetia.authorization.logout(
            logoutCallback, FormPresenter.getTokenInfo()?.idToken ?: ""
        )
    }

    @JvmStatic
    fun fetchUser(callback: LoginCallback) {
        Tracker.UserTracking.trackUserEmail()
        // With no stored user, the callback fails with a MyGaltetiaError wrapping an empty
        // Exception.
        FormPresenter.getUser()?.let {
            callback.onSuccess(it)
        } ?: callback.onFailure(MyGaltetiaError(Exception()))
    }

    @JvmStatic
    fun currentUser(): User? {
        // Any exception from FormPresenter is treated as having no user. isLoggedIn and
        // elevateSession rely on this.
        return try {
            FormPresenter.getUser()
        } catch (ex: Exception) {
            null
        }
    }

    /** The signed-in user (the same as currentUser), null without a login. */
    @JvmStatic
    fun getUser(): User? = currentUser()

    /**
     * Another name for currentUser.
     */
    @JvmStatic
    fun getUserInfo(): User? = currentUser()

    /**
     * Another name for currentUser.
     */
    @JvmStatic
    fun getSession(): User? = currentUser()

    /**
     * Another name for currentUser.
     */
    @JvmStatic
    fun getCurrentUser(): User? = currentUser()

    /**
     * Asks for the user's sign-in where a screen needs it: a signed-in user confirms it again
     * (session elevation), anyone else logs in.
     */
    @JvmStatic
    fun authorize(from: String?, callback: AuthorizationCallBack?) {
        if (isLoggedIn()) {
            elevateSession(callback)
        } else {
            login(from, callback)
        }
    }

    /**
     * A login that arrived outside the login flow (copied from MyGaltetia's stored authorization):
     * the user's tracking is refreshed and the session event tells the screens.
     */
    @JvmStatic
    fun onLogin() {
        Tracker.UserTracking.trackUserEmail()
        postSessionEvent()
    }

    /** "Not you?": logs the current user out, then starts a new login. */
    @JvmStatic
    fun switchAccount(context: Context?, callback: AuthorizationCallBack?) {
        // Login starts only after logout reports success. Logout does this even when the server
        // call fails, but not when no service is available.
        logout(context, object : AuthorizationCallBack {
            override fun onFailure(e: MyGaltetiaError?) {
                callback?.onFailure(e)
            }

            override fun onSuccess(json: JSONObject?) {
                // The new login is tracked with the source "switch_account", and its result goes
                // to the original callback.
                login("switch_account", callback)
            }
        })
    }

    @Throws(Configuration.InvalidConfigurationException::class)
    fun elevateSession(callback: AuthorizationCallBack?) {
        // Elevates with a null AuthConfig.
        elevateSession(null, callback)
    }

    @Throws(Configuration.InvalidConfigurationException::class)
    fun elevateSessionWith(rp: AuthConfig?, callback: AuthorizationCallBack?) {
        // Another name for the three-argument elevateSession.
        elevateSession(rp, callback)
    }

    @Throws(Configuration.InvalidConfigurationException::class)
    fun elevateSession(rp: AuthConfig?, callback: AuthorizationCallBack?) {
        Tracker.UserTracking.trackUserEmail()
        // The attempt is tracked before the user check below, so even an elevation that cannot
        // start is counted as an attempt.
        authInProgress = true
        Tracker.SessionElevationTracking.trackElevationAttempt()
        Diagnostics.ErrorReporter.logElevationEvent("attempt")
        // Elevation needs a stored user that has a myjumia_cas_jsc value, which is passed to
        // elavateSession. Without one, the callback fails at once with an empty MyGaltetiaError.
        if (currentUser() != null && currentUser()?.myjumia_cas_jsc != null) {
            FontUtils.setLoading(true)
            MyGaltetia.authorization
                .elavateSession(rp, currentUser()!!.myjumia_cas_jsc, object : AuthorizationCallBack {
                    override fun onFailure(e: MyGaltetiaError?) {
                        onElevationFailure(e, callback)
                    }

                    override fun onSuccess(json: JSONObject?) {
                        // A success without a response has no auth code to exchange.
                        if (json == null) return
                        JsonUtils.fromJson(JSONObjectInstrumentation.toString(json), AuthCodeModel::class.java)?.let {

                            // Elevation passes an empty source, because its handlers do not track
                            // one.
                            launchLogin(AuthMode.ELEVATION, it, "", callback)
                        }
                    }
                })
        } else {
            callback?.onFailure(MyGaltetiaError(Exception()))
            authInProgress = false
        }
    }

    @JvmStatic
    fun isLoggedIn(): Boolean {
        return try {
            // A user counts as logged in only with a non-empty id token and a stored user. Any
            // exception counts as logged out.
            val idToken: String = FormPresenter.getTokenInfo()?.idToken ?: ""
            val hasIdToken = idToken.isNotEmpty()
            val hasUser = currentUser() != null

            hasIdToken && hasUser
        } catch (ex: Exception) {
            false
        }
    }

    /**
     * Builds {"sessionId": accessToken} for a logged-in user. Otherwise, or if reading the token
     * throws, the map stays empty and the result is "{}".
     */
    private fun sessionJson(): String {
        val scope: MutableMap<String, String> = HashMap()
        try {
            if (isLoggedIn()) {
                val tokenInfo = FormPresenter.getTokenInfo()
                scope["sessionId"] = tokenInfo?.accessToken ?: ""
            }
        } catch (e: Exception) {
            // Just ignore it
        }

        return JSONObjectInstrumentation.toString(JSONObject(scope))
    }

    private fun payloadBody(payload: String?): RequestBody {
        // A null or empty payload is sent as "{}", so the request body is always a JSON object.
        return (if (payload == null || payload.isEmpty()) "{}" else payload).toRequestBody(
            "application/json; charset=utf-8".toMediaTypeOrNull()
        )
    }

    @JvmStatic
    fun clearCache() {
        // Clears data cached by MyGaltetia; the session stored through FormPresenter is not
        // touched here.
        MyGaltetia.clearCachedData()
    }

    private fun launchLogin(mode: AuthMode, model: AuthCodeModel, from: String?, callback: AuthorizationCallBack?) {
        // Each call gets its own Job on the main dispatcher, so separate exchanges never share or
        // cancel each other's scope.
        val job = Job()
        val scope = CoroutineScope(job + Dispatchers.Main)
        scope.launch {
            EventBus.getDefault()
                .post(ErrorEvent(GaltetiaOneSubscriber.SHOW_LOADING))

            // loginRepository is not declared in this object; the call suspends until the code
            // exchange returns.
            val result = loginRepository.get().login(model)

            // Loading is hidden before any handler runs, including when the result is null or has
            // a status not handled below.
            FormPresenter.hideLoading()

            // A null result, or any status other than SUCCESS or ERROR, reaches no handler, so the
            // callback is never called.
            when (result?.status) {
                ResponseStatus.SUCCESS -> {
                    (result.data as LoginModel?)?.let { data ->
                        if (mode == AuthMode.LOGIN) {
                            onLoginSuccess(data, from, callback)
                        } else {
                            onElevationSuccess(data, callback)
                        }
                    }
                }

                ResponseStatus.ERROR -> {
                    // The message fills both text fields of the error, and a missing code becomes
                    // -1. For example, message null with code null gives ("", -1, "").
                    val err = MyGaltetiaError(
                        (result.message ?: ""),
                        (result.code ?: -1),
                        (result.message ?: ""),
                    )
                    if (mode == AuthMode.LOGIN) {
                        onLoginFailure(err, from, callback)
                    } else {
                        onElevationFailure(err, callback)
                    }
                }

                else -> {
                }
            }

            // The scope cancels itself once the handlers have returned, which ends its Job.
            scope.cancel()
        }
    }
}
