/*
 * Singleton entry point of the SDK that holds the app's settings, copies them into the
 * configuration of a service locator, and exposes sign-in and user operations through its
 * authorization and user members. Setting applicationContext creates the AppServiceLocator, and
 * most other setters push their value into serviceLocator.configuration only once that locator
 * exists, so applicationContext must be set first. Setting method then copies the stored
 * endpoints, client credentials and locale into the configuration and records the chosen flow in
 * auth-state storage, after which the local client id, secret and redirect scheme are cleared.
 * Authorization calls hand results back through wrapper callbacks that, depending on the flow,
 * either return the token response or fetch the user profile first.
 */
package com.my.galtetia.core

import android.content.Context
import android.content.Intent
import android.net.Uri

import androidx.annotation.Keep

import app.core.AuthConfig
import app.core.AuthPrompt
import app.core.ClientDomainChecker
import app.core.ConfigActivity
import app.core.DeleteAccountCallback
import app.core.DomainResolver
import app.core.FlowType
import app.core.LogLevel
import app.core.LogSettings
import app.core.Logging
import app.core.LoggableActivity
import app.core.LoggerAdapter
import app.core.LoginCallback
import app.core.WebPath

import com.my.galtetia.MyGaltetiaError
import com.my.galtetia.activities.SettingsActivity
import com.my.galtetia.authorization.data.model.AuthState
import com.my.galtetia.authorization.data.model.AuthorizationCallBack
import com.my.galtetia.authorization.data.model.RefreshTokenCallBack
import com.my.galtetia.authorization.data.model.TokenResponse
import com.my.galtetia.authorization.data.service.MyAuthorizaticationService
import com.my.galtetia.authorization.domain.AuthenticationInterface
import com.my.galtetia.core.configuration.Configuration
import com.my.galtetia.core.di.AppServiceLocator
import com.my.galtetia.core.di.ServiceLocator
import com.my.galtetia.core.di.ServiceLocatorProvider
import com.my.galtetia.storage.data.service.AuthStateStorageService
import com.my.galtetia.user.data.service.UserService

import kotlin.properties.Delegates

import org.json.JSONObject

/**
 * Represents a static entry point for retrieving all SDK Core Logic.
 * The utility class that exposes the main operations of SDK
 * In order to use the SDK you need : <br></br>
 *
 * <ul><li>
 * Set the application context by the observable property {@link MyGaltetia#applicationContext}.
 *
</li> * <li>
 * Call the {@link MyGaltetia#init} delivering a ConfigActivity Subclass
 *
</li> * <li>
 * For a simple Call it is just enough to use the operatiosn in the sub classes {@link MyGaltetia#user} and
 * {@link MyGaltetia#authorization}
 *
</li></ul> *
 */
@Keep
object MyGaltetia : ServiceLocatorProvider, LoggableActivity {

    /**
     * Theme used for any village not listed in villageThemeMap and before any village is assigned.
     */
    private const val DEFAULT_THEME_NAME: String = "default"

    /**
     * Last callback passed to a start, elevate or logout call of Authorization; each of those
     * calls overwrites it, so only the most recent caller is kept.
     */
    internal var authorizationCallback: AuthorizationCallBack? = null
    /**
     * Set by openHomepage to the caller's LoginCallback when it also implements
     * DeleteAccountCallback, otherwise reset to null.
     */
    internal var mDeleteAccountCallback: DeleteAccountCallback? = null
    /**
     * Path segment inserted into the homepage and delete-account URLs; changed only by the village
     * setter.
     */
    private var theme: String = DEFAULT_THEME_NAME
    /**
     * Base domain from DomainResolver, placed directly before "main/..." paths, so it is expected
     * to end with a slash; stays empty until clientDomain is assigned while a service locator
     * exists.
     */
    private var selectedDomain: String = ""

    /**
     * Null until applicationContext is assigned; the setters check it, while changeMethod and the
     * Authorization calls dereference it with !!.
     */
    override var serviceLocator: ServiceLocator? = null

    /**
     * The endpoint strings below are held locally and parsed into the configuration only by
     * changeMethod, which runs when method is assigned.
     */
    var authorizationEndpoint: String? = null

    var endSessionEndpoint: String? = null

    var discoverEndpoint: String? = null

    /**
     * Copied into the configuration by changeMethod and then set back to null, so it must be
     * assigned again before any later change of method.
     */
    var clientId: String? = null

    var clientSecret: String? = null

    var redirectShema: String? = null

    /**
     * Maps the village to a theme: "pay" gives theme "pay", "mall" or any unknown name gives
     * "default", and null is looked up under an empty key, which also yields "default".
     */
    var village: String? by Delegates.observable(null) { _, _, newValue ->
        val villageMap = villageThemeMap[newValue ?: ""]
        theme = villageMap ?: DEFAULT_THEME_NAME
    }

    /**
     * Starts as an empty string, which isReadyToStart treats as unset; each assignment replaces
     * the service locator with a new AppServiceLocator, and a value that is not a Context fails
     * the cast.
     */
    var applicationContext: Any by Delegates.observable("") { _, _, newValue ->
        serviceLocator = AppServiceLocator(newValue as Context)
        log(LogLevel.INFO, "[DI - SERVICELOCATOR INSTANCIATION]", "")
    }

    override var mTag: String = this::class.java.simpleName

    init {
        // Runs once when the object is first accessed, installing a logger built with
        // enabled(false) and priority 0 under the "MyGaltetia" tag.
        Logging.setLogger(
            LoggerAdapter(
                LogSettings.builder()
                    .enabled(false)
                    .priority(0)
                    .tag("MyGaltetia")
                    .build()
            )
        )
    }

    /**
     * Villages with their own theme; only "pay" and "zando" differ from the default.
     */
    private val villageThemeMap: Map<String, String> = mapOf(
        "mall" to DEFAULT_THEME_NAME,
        "food" to DEFAULT_THEME_NAME,
        "sample_app" to DEFAULT_THEME_NAME,
        "pay" to "pay",
        "zando" to "zando"
    )

    /**
     * Always stored locally; forwarded to the configuration only when a locator exists, and
     * changeMethod forwards it again for SERVER_FLOW.
     */
    var cookies: Map<String, String> by Delegates.observable(
        mutableMapOf()
    ) { _, _, newValue ->
        if (serviceLocator != null){
            // A NullPointerException raised by the assignment is rethrown as
            // InvalidConfigurationException carrying only its cause, not its message.
            try {
                serviceLocator!!.configuration.cookies = newValue
            } catch (e: NullPointerException){
                throw  Configuration.InvalidConfigurationException("Cookies must be provided", e.cause)
            }
        }
    }

    /**
     * Also read when building the homepage and delete-account URLs, where an empty locale means no
     * locale parameter is appended.
     */
    var locale: String by Delegates.observable("") { _, _, newValue ->
        if (serviceLocator != null) {
            try {
                serviceLocator!!.configuration.locale = newValue
            } catch (e: NullPointerException) {
                throw Configuration.InvalidConfigurationException("Locale must be provided", e.cause)
            }
        }
    }

    /**
     * Together with deviceId below, failures here are not turned into errors, unlike cookies and
     * locale; changeMethod later copies both values again.
     */
    var appVersion: String by Delegates.observable("") { _, _, newValue ->
        if (serviceLocator != null) {
            try {
                serviceLocator!!.configuration.appVersion = newValue
            } catch (e: NullPointerException) {
                // a missing app version is ignored
            }
        }
    }

    var deviceId: String by Delegates.observable("") { _, _, newValue ->
        if (serviceLocator != null) {
            try {
                serviceLocator!!.configuration.deviceId = newValue
            } catch (e: NullPointerException) {
                // a missing device id is ignored
            }
        }
    }

    /**
     * Validated by ClientDomainChecker, then resolved into selectedDomain; nothing happens when no
     * locator exists and changeMethod never replays it, so this must be assigned after
     * applicationContext.
     */
    var clientDomain: String by Delegates.observable("") { _, _, newValue ->
        if (serviceLocator != null) {
            log(LogLevel.INFO, "CONFIGURATION - CLIENT DOMAIN", newValue)
            ClientDomainChecker.check(newValue)
            selectedDomain = DomainResolver.resolve(newValue)
            log(LogLevel.INFO, "CONFIGURATION - MY GALTETIA FULL DOMAIN", selectedDomain)
            // The same resolved domain is kept locally for URL building and in the configuration
            // for the services.
            serviceLocator!!.configuration.galtetiaSelectedDomain = selectedDomain
        }
    }

    /**
     * Parsed with Uri.parse on every assignment once a locator exists; changeMethod parses it
     * again for the flows it handles.
     */
    var tokenEndPoint: String by Delegates.observable(
        ""
    ) { _, _, newValue ->
        if (serviceLocator != null) {
            try {
                serviceLocator!!.configuration.tokenEndpointUri = Uri.parse(newValue)
            } catch (e: NullPointerException) {
                throw Configuration.InvalidConfigurationException(
                    "Token Endpoint URI must be provided",
                    e.cause
                )
            }
        }
    }


    var userEndpoint: String by Delegates.observable(
        ""
    ) { _, _, newValue ->
        if (serviceLocator != null) {
            try {
                serviceLocator!!.configuration.userInfoEndpointUri = Uri.parse(newValue)
            } catch (e: NullPointerException) {
                throw Configuration.InvalidConfigurationException(
                    "User Endpoint URI must be provided",
                    e.cause
                )
            }
        }
    }

    /**
     * Forwarded as mExtraScope; changeMethod copies it again whatever the flow.
     */
    var extraScope: String by Delegates.observable(
        ""
    ) { _, _, newValue ->
        if (serviceLocator != null) {
            try {
                serviceLocator!!.configuration.mExtraScope = newValue
            } catch (e: NullPointerException) {
                throw Configuration.InvalidConfigurationException(
                    "Token Endpoint URI must be provided",
                    e.cause
                )
            }
        }
    }

    /**
     * Defaults to the NATIVE_FLOW name without running changeMethod, since the observer fires only
     * on assignment; each assignment reruns the whole copy, even when the value is unchanged.
     */
    var method: String by Delegates.observable(
        FlowType.NATIVE_FLOW.name
    ) { _, _, newValue ->
        log(LogLevel.INFO, "[FLOW - FLOW CHOOSED]", newValue)
        changeMethod(newValue)
    }

    /**
     * Both facades hold no state of their own; everything they use lives in this singleton.
     */
    val authorization = Authorization()

    val user = User()

    /**
     * Requires a service locator: the first step casts serviceLocator to AppServiceLocator and the
     * rest use !!, so calling it before applicationContext is set fails. Settings shared by every
     * flow are copied first, then the flow is recorded in auth-state storage, then the
     * flow-specific credentials follow.
     */
    private fun changeMethod(newMethod: String) {

        if (this.authorizationEndpoint != null) {
            (serviceLocator as AppServiceLocator).configuration.authEndpointUri =
                Uri.parse(this.authorizationEndpoint)
        }

        if (this.endSessionEndpoint != null) {
            serviceLocator!!.configuration.endSessionEndpoint =
                Uri.parse(this.endSessionEndpoint)
        }

        if (this.discoverEndpoint != null) {
            serviceLocator!!.configuration.discoveryUri =
                Uri.parse(this.discoverEndpoint)
        }

        // These four are copied again because their setters skip forwarding when assigned before
        // the locator existed.
        serviceLocator!!.configuration.locale = locale

        serviceLocator!!.configuration.appVersion = appVersion

        serviceLocator!!.configuration.deviceId = deviceId

        serviceLocator!!.configuration.mExtraScope = extraScope

        // Records the flow name in storage, where StartJscAuthorizationCallback later reads it as
        // currentMethod; an unrecognised name is still stored but gets none of the branch settings
        // below.
        serviceLocator!!.authStateStorageService.replaceMethod(newMethod)

        // SERVER_FLOW requires every credential and endpoint; each failed assignment is rethrown
        // as InvalidConfigurationException with a message naming the missing value.
        if (newMethod == FlowType.SERVER_FLOW.name) {

            serviceLocator!!.configuration.cookies = cookies

            try {
                serviceLocator!!.configuration.clientId = clientId
            } catch (e: NullPointerException) {
                throw Configuration.InvalidConfigurationException(
                    "Client Id must be provided",
                    e.cause
                )
            }

            try {
                // Catches any Exception, not only NullPointerException, so any parse or assignment
                // error here becomes a configuration error.
                serviceLocator!!.configuration.tokenEndpointUri = Uri.parse(tokenEndPoint)
            } catch (e: Exception) {
                throw Configuration.InvalidConfigurationException(
                    "Token Endpoint URI must be provided",
                    e.cause
                )
            }

            try {
                serviceLocator!!.configuration.userInfoEndpointUri = Uri.parse(userEndpoint)
            } catch (e: NullPointerException) {
                throw Configuration.InvalidConfigurationException(
                    "User Info Endpoint URI must be provided",
                    e.cause
                )
            }

            try {
                serviceLocator!!.configuration.mRedirectUri = Uri.parse(redirectShema)
            } catch (e: NullPointerException) {
                throw Configuration.InvalidConfigurationException(
                    "RedirectShema must be provided",
                    e.cause
                )
            }

            try {
                serviceLocator!!.configuration.clientSecret = clientSecret
            } catch (e: NullPointerException) {
                throw Configuration.InvalidConfigurationException(
                    "Client Secret must be provided",
                    e.cause
                )
            }

            // Credentials are dropped from this object once copied, so a later assignment of
            // method passes null for them unless they are set again first.
            clientSecret = null

            redirectShema = null

            clientId = null

        } else if (newMethod == FlowType.NATIVE_FLOW.name || newMethod == FlowType.AUTHORIZATION_FLOW.name) {
            // Native and authorization flows require client id, redirect scheme and secret but
            // tolerate missing endpoints: a token endpoint failure is ignored and a user endpoint
            // failure falls back to Uri.parse("").
            try {

                try {
                    serviceLocator!!.configuration.clientId = clientId
                } catch (e: NullPointerException) {
                    throw Configuration.InvalidConfigurationException(
                        "Client Id must be provided",
                        e.cause
                    )
                }

                try {
                    serviceLocator!!.configuration.mRedirectUri = Uri.parse(redirectShema)
                } catch (e: NullPointerException) {
                    throw Configuration.InvalidConfigurationException(
                        "RedirectShema must be provided",
                        e.cause
                    )
                }

                try {
                    serviceLocator!!.configuration.clientSecret = clientSecret
                } catch (e: NullPointerException) {
                    throw Configuration.InvalidConfigurationException(
                        "Client Secret must be provided",
                        e.cause
                    )
                }

                try {
                    serviceLocator!!.configuration.tokenEndpointUri = Uri.parse(tokenEndPoint)
                } catch (_: NullPointerException) {
                }

                try {
                    serviceLocator!!.configuration.userInfoEndpointUri = Uri.parse(userEndpoint)
                } catch (_: NullPointerException) {
                    serviceLocator!!.configuration.userInfoEndpointUri =
                        Uri.parse("")
                }

                clientSecret = null

                clientId = null

                redirectShema = null

            } catch (e: NullPointerException) {
                // Any NullPointerException not already converted by the inner blocks becomes
                // InvalidConfigurationException with its message and cause.
                throw Configuration.InvalidConfigurationException(e.message, e.cause)
            }
        }
    }

    /**
     * @return the URL required to go back to the app after deleting the Account
     */
    private val deleteAccountRedirectUrl: String
        /**
         * Uses only the scheme of the configured redirect URI followed by a single slash: scheme
         * "myapp" with path segment s gives "myapp:/s". A missing locator or redirect URI throws.
         */
        @Throws(Configuration.InvalidConfigurationException::class)
        get() {
            val redirectUri =
                serviceLocator?.configuration?.mRedirectUri
            return redirectUri?.let { "${it.getScheme()}:/${WebPath.DELETE_ACCOUNT.pathSegment}" }
                ?: throw Configuration.InvalidConfigurationException(
                    "Redirect scheme must be provided"
                )
        }

    /**
     * Builds up the delete Account URL required to open the delete account page
     * @param casId the casId for the required user.
     * @param villageName the name of the current village to be deleted.
     * @param redirectUrl the URL that the user needs to be redirected to After finishing the delete
     * account process.
     * @return the URL to redirect to the delete account page.
     */
    private fun getDeleteAccountUrl(
        casId: String,
        villageName: String,
        redirectUrl: String
    ): String = (
        "${selectedDomain}main/$theme/delete-account/validate-password?redirect_uri=$redirectUrl" +
                "&sub=$casId&villageName=$villageName"
        ).let {
        // Example: theme "pay", casId "42", villageName "pay" and locale "fr" yield selectedDomain
        // + "main/pay/delete-account/validate-password?redirect_uri=" + redirectUrl +
        // "&sub=42&villageName=pay&locale=fr"; values are inserted exactly as given.
        if (locale.isNotEmpty())
            "$it&locale=$locale"
        else
            it
    }


    /**
     * Unlike the theme lookup, which falls back to the default, a null village throws here.
     */
    private val villageName: String
        @Throws(Configuration.InvalidConfigurationException::class)
        get() = village ?: throw Configuration
            .InvalidConfigurationException("Village name must be provided")

    /**
     * Lets the configuration read its settings from the ConfigActivity; any exception, including a
     * missing locator or a context of the wrong type, is swallowed and only finishes that
     * activity, so the caller of init sees no error.
     */
    private fun startConfiguration(c: ConfigActivity) {
        try {
            val con: Configuration = serviceLocator!!.configuration
            con.readConfiguration(c, applicationContext as Context)
        } catch (e: Exception) {
            c.finish()
        }
    }

    /**
     * Does nothing when no locator exists; otherwise clears the stored auth state and user state,
     * leaving the in-memory settings of this object as they are.
     */
    fun clearCachedData() {
        this.serviceLocator?.authStateStorageService?.clearAuthState()
        this.serviceLocator?.userStorageService?.clearUserState()
    }

    /**
     * initializes the instance with the initial configurations.
     *
     * @param c ConfigActivity subclass that provides the configurations
     * @see ConfigActivity
     */
    fun init(c: ConfigActivity) {
        // applicationContext must already be set, since reading the configuration goes through the
        // locator it creates.
        startConfiguration(c)
    }

    class Authorization : AuthenticationInterface {

        /**
         * An empty scope takes the plain authorization path; any other scope goes through
         * startJscAuthorization with that scope. Both wrappers may replace the token response with
         * the fetched user profile.
         */
        override fun startAuthorization(
            scope: String,
            back: AuthorizationCallBack,
            prompt: AuthPrompt
        ) {
            authorizationCallback = back
            log(LogLevel.INFO, "[AUTHORIZATION - START]", "")
            if(scope.isEmpty()){
                serviceLocator!!.myAuthorizaticationService.startAuthorization(
                    StartAuthorizationCallback(back),
                    prompt
                )
            } else {
                serviceLocator!!.myAuthorizaticationService.startJscAuthorization(
                    scope,
                    StartJscAuthorizationCallback(back),
                    prompt
                )
            }

        }

        /**
         * Same routing as startAuthorization, but both wrappers pass the token response straight
         * through without fetching the user.
         */
        override fun startAuthorizationNoFetch(
            scope: String,
            back: AuthorizationCallBack,
            prompt: AuthPrompt
        ) {
            authorizationCallback = back
            log(LogLevel.INFO, "[AUTHORIZATION - START]", "")
            if(scope.isEmpty()){
                serviceLocator!!.myAuthorizaticationService.startAuthorization(
                    StartAuthorizationNoFetchCallback(back),
                    prompt
                )
            } else {
                serviceLocator!!.myAuthorizaticationService.startJscAuthorization(
                    scope,
                    StartJscNoFetchCallback(back),
                    prompt
                )
            }

        }



        /**
         * In AUTHORIZATION_FLOW the token is not inspected because the condition short-circuits;
         * otherwise a non-empty access token is required. With an empty token only a warning is
         * logged and back is never called; a null token or a missing locator becomes
         * InvalidConfigurationException.
         */
        @Throws(Configuration.InvalidConfigurationException::class)
        override fun elavateSession(
            config: AuthConfig?, scope: String,
            back: AuthorizationCallBack
        ) {
            authorizationCallback = back
            val authState: AuthState?
            authState = getAuthState()
            log(LogLevel.INFO, "[ELEVATE SESSION - START]", "")
            try {
                if (method == FlowType.AUTHORIZATION_FLOW.name || authState!!.accessToken!!.isNotEmpty()) {
                    serviceLocator!!.myAuthorizaticationService.elavateSession(
                        scope,
                        config,
                        ElevateSessionCallback(back, this)
                    )
                } else {
                    log(LogLevel.WARN, "[ELEVATE SESSION - ACCESS TOKEN EMPTY]", "")
                }
            } catch (e: NullPointerException) {
                throw Configuration.InvalidConfigurationException(
                    "Cannot start the elevation flow because is missing the AuthState object "
                )
            }
        }

        /**
         * SERVER_FLOW is rejected first, and that InvalidMethodActionException passes through
         * because only NullPointerException is caught. The refresh starts only when both access
         * and refresh tokens are non-empty, otherwise back is never called. It uses a newly
         * created MyAuthorizaticationService rather than the locator's instance.
         */
        @Throws(Configuration.InvalidMethodActionException::class)
        override fun refreshAccessToken(back: RefreshTokenCallBack) {
            val authState = getAuthState()
            try {
                if (method == FlowType.SERVER_FLOW.name)
                    throw Configuration.InvalidMethodActionException(" the refresh token is not available for the Method (SERVER_FLOW)")
                if (authState!!.accessToken!!.isNotEmpty() && authState.refreshToken!!.isNotEmpty()) {
                    MyAuthorizaticationService().refreshAccessToken(
                        RefreshTokenForwardCallback(back)
                    )
                }
            } catch (e: NullPointerException) {
                throw Configuration.InvalidMethodActionException(
                    "Cannot refresh token because is missing the AuthState object "
                )
            }
        }

        /**
         * Builds a fresh AuthState from the currently stored state on every call; reading it needs
         * applicationContext to be a Context.
         */
        override fun getAuthState(): AuthState {
            return AuthState(
                AuthStateStorageService.getInstance(applicationContext as Context)
                    .currentAuthState
            )
        }

        /**
         * True only when a locator exists, applicationContext has been assigned and the
         * configuration reports isValid; a null configuration counts as not valid. The result is
         * logged at ERROR level either way.
         */
        override fun isReadyToStart(): Boolean {
            val toReturn = serviceLocator != null && applicationContext != "" &&
                    serviceLocator?.configuration?.isValid == true
            log(LogLevel.ERROR, "[MY GALTETIA - READY TO START]", toReturn.toString())
            return toReturn
        }

        /**
         * A null or empty idToken is sent as an empty string. Any exception while starting logout,
         * including a missing locator, is delivered to back.onFailure instead of being thrown.
         */
        override fun logout(back: AuthorizationCallBack, idToken: String?) {
            var currentIdToken = idToken
            if (currentIdToken == null || currentIdToken.isEmpty()) {
                currentIdToken = ""
            }
            authorizationCallback = back
            log(LogLevel.INFO, "[Login LOGOUT - START]", "")
            try {
                serviceLocator!!.myAuthorizaticationService.logout(
                    LogoutCallback(back), currentIdToken
                )
            } catch (e: Exception) {
                back.onFailure(MyGaltetiaError(Exception(e.message, e.cause)))
            }
        }

        /**
         * In AUTHORIZATION_FLOW the token response is returned; in other flows the user is fetched
         * and the caller receives the user info instead. A user-fetch failure with a null error
         * falls back to the token response, which is the case fetchUser reports when the stored
         * access token is null.
         */
        private class StartAuthorizationCallback(val callback: AuthorizationCallBack) :
            AuthorizationCallBack {
            override fun onSuccess(tokenResponse: JSONObject?) {
                log(LogLevel.INFO, "[AUTHORIZATION - RESPONSE]", "")
                if (MyGaltetia.method == FlowType.AUTHORIZATION_FLOW.name) {
                    callback.onSuccess(tokenResponse)
                } else {
                    // If the stored access token is empty, fetchUser starts no request and calls
                    // nothing back, so callback receives no result.
                    MyGaltetia.user.fetchUser(object : LoginCallback {
                        override fun onSuccess(userInfo: JSONObject?) {
                            callback.onSuccess(userInfo)
                        }

                        override fun onFailure(error: MyGaltetiaError?) {
                            if (error != null)
                                callback.onFailure(error)
                            else {
                                callback.onSuccess(tokenResponse)
                            }
                        }
                    })
                }
            }

            override fun onFailure(error: MyGaltetiaError?) {
                callback.onFailure(error)
                log(LogLevel.ERROR, "[AUTHORIZATION - FAILURE]", error.toString())
            }

        }

        /**
         * Same outcome rules as StartAuthorizationCallback, with the user fetch routed through the
         * enclosing Authorization's fetchUserThenRespond.
         */
        private class ElevateSessionCallback(
            internal val callback: AuthorizationCallBack,
            private val authorization: Authorization
        ) :
            AuthorizationCallBack {
            override fun onSuccess(tokenResponse: JSONObject?) {
                log(LogLevel.INFO, "[ELEVATE SESSION - RESPONSE]", "")

                if (method == FlowType.AUTHORIZATION_FLOW.name) {
                    callback.onSuccess(tokenResponse)
                } else {
                    authorization.fetchUserThenRespond(tokenResponse, callback)
                }
            }

            override fun onFailure(error: MyGaltetiaError?) {
                this.callback.onFailure(error)
                log(LogLevel.ERROR, "[ELEVATE SESSION - FAILURE]", error.toString())
            }

        }

        /**
         * Forwards both outcomes unchanged to the caller's callback.
         */
        private class RefreshTokenForwardCallback(private val callback: RefreshTokenCallBack) :
            RefreshTokenCallBack {
            override fun onSuccess(tokenResponse: TokenResponse?) {
                callback.onSuccess(tokenResponse)
            }

            override fun onFailure(error: MyGaltetiaError?) {
                callback.onFailure(error)
            }

        }

        /**
         * Forwards the result to the caller, then logs it; a null response or error is logged as
         * the text "null".
         */
        private class LogoutCallback(private val callback: AuthorizationCallBack) :
            AuthorizationCallBack {
            override fun onSuccess(tokenResponse: JSONObject?) {
                callback.onSuccess(tokenResponse)
                log(LogLevel.INFO, "[LOGOUT - RESPONSE]", tokenResponse.toString())
            }

            override fun onFailure(tokenResponse: MyGaltetiaError?) {
                callback.onFailure(tokenResponse)
                log(LogLevel.ERROR, "[LOGOUT - FAILURE]", tokenResponse.toString())
            }

        }

        /**
         * Chooses the outcome from the flow stored by changeMethod's replaceMethod call rather
         * than from MyGaltetia.method; otherwise it follows StartAuthorizationCallback.
         */
        private class StartJscAuthorizationCallback(private val callback: AuthorizationCallBack) :
            AuthorizationCallBack {
            override fun onSuccess(tokenResponse: JSONObject?) {
                log(LogLevel.INFO, "[AUTHORIZATION - RESPONSE]", "")
                if (serviceLocator!!.authStateStorageService
                        .currentMethod == FlowType.AUTHORIZATION_FLOW.name
                ) {
                    callback.onSuccess(tokenResponse)
                } else {
                    MyGaltetia.user.fetchUser(object : LoginCallback {
                        override fun onSuccess(userInfo: JSONObject?) {
                            callback.onSuccess(userInfo)
                        }

                        override fun onFailure(error: MyGaltetiaError?) {
                            if (error != null)
                                callback.onFailure(error)
                            else {
                                callback.onSuccess(tokenResponse)
                            }
                        }
                    })
                }
            }

            override fun onFailure(error: MyGaltetiaError?) {
                callback.onFailure(error)
                log(LogLevel.ERROR, "[AUTHORIZATION - FAILURE]", error.toString())
            }

        }

        /**
         * Returns the token response without a user fetch, whatever the flow.
         */
        private class StartAuthorizationNoFetchCallback(private val callback: AuthorizationCallBack) :
            AuthorizationCallBack {
            override fun onSuccess(tokenResponse: JSONObject?) {
                callback.onSuccess(tokenResponse)
            }

            override fun onFailure(error: MyGaltetiaError?) {
                callback.onFailure(error)
                log(LogLevel.ERROR, "[AUTHORIZATION - FAILURE]", error.toString())
            }
        }

        private class StartJscNoFetchCallback(private val callback: AuthorizationCallBack) :
            AuthorizationCallBack {
            override fun onSuccess(tokenResponse: JSONObject?) {
                log(LogLevel.INFO, "[AUTHORIZATION - RESPONSE]", "")
                callback.onSuccess(tokenResponse)
            }

            override fun onFailure(error: MyGaltetiaError?) {
                callback.onFailure(error)
                log(LogLevel.ERROR, "[AUTHORIZATION - FAILURE]", error.toString())
            }
        }

        /**
         * Returns the user info on success; a failure carrying an error is forwarded, while a null
         * error falls back to the token response held here.
         */
        private class FetchUserFallbackCallback(
            private val callback: AuthorizationCallBack,
            private val tokenResponse: JSONObject?
        ) : LoginCallback {
            override fun onSuccess(userInfo: JSONObject?) {
                callback.onSuccess(userInfo)
            }

            override fun onFailure(error: MyGaltetiaError?) {
                if (error != null)
                    callback.onFailure(error)
                else {
                    callback.onSuccess(tokenResponse)
                }
            }
        }

        /**
         * Used by ElevateSessionCallback to replace the token response with the user profile when
         * the fetch succeeds.
         */
        private fun fetchUserThenRespond(
            tokenResponse: JSONObject?,
            callback: AuthorizationCallBack
        ) {
            MyGaltetia.user.fetchUser(FetchUserFallbackCallback(callback, tokenResponse))
        }
    }

    class User {

        /**
         * Example: theme "zando" with locale "en" opens selectedDomain +
         * "main/zando/homepage?locale=en"; with an empty locale the query is left off.
         */
        fun openHomepage(back: LoginCallback) {
            val homepageUrl = "${selectedDomain}main/$theme/homepage"
            val url =
                if (locale.isNotEmpty())
                    "${selectedDomain}main/$theme/homepage?locale=$locale"
                else
                    homepageUrl
            val intent = Intent(applicationContext as Context, SettingsActivity::class.java)
                .apply {
                    // Needed because the activity is started from the application context rather
                    // than from an Activity.
                    flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    putExtra("settings_url", url)
                }
            // The settings page is where the user may delete the account.
            mDeleteAccountCallback = back as? DeleteAccountCallback
            (applicationContext as Context).startActivity(intent)
        }

        /**
         * The AuthState is always constructed, so only a null access token lands in the catch,
         * which logs and reports onFailure(null); the authorization wrappers treat that null as a
         * cue to fall back to the token response. An empty access token starts no request and
         * calls nothing.
         */
        fun fetchUser(back: LoginCallback) {
            log(LogLevel.INFO, "[FETCH USER - START]", "")
            val authState: AuthState? =
                AuthState(
                    AuthStateStorageService.getInstance(applicationContext as Context)
                        .currentAuthState
                )


            try {
                if (authState!!.accessToken!!.isNotEmpty()) {
                    UserService().fetchUser(FetchUserCallback(back))
                }
            } catch (e: NullPointerException) {
                e.message?.let { log(LogLevel.ERROR, "[FETCH USER - EXEPTION]", it) }
                log(
                    LogLevel.ERROR,
                    "[FETCH USER - FAILURE]",
                    "Cannot get the user info because is missing the AuthState object "
                )

                back.onFailure(null)
            }


        }

        /**
         * Empty string when there is no locator or no stored current user.
         */
        fun getCurrentUserId(): String =
            serviceLocator?.userStorageService?.getCurrent() ?: ""

        /**
         * Forwards the service result to the caller before logging it.
         */
        private class FetchUserCallback(private val callback: LoginCallback) : LoginCallback {
            override fun onSuccess(myGaltetiaResponse: JSONObject?) {
                callback.onSuccess(myGaltetiaResponse)
                log(LogLevel.INFO, "[FETCH USER - RESPONSE]", myGaltetiaResponse.toString())
            }

            override fun onFailure(error: MyGaltetiaError?) {
                callback.onFailure(error)
                log(LogLevel.ERROR, "[FETCH USER - FAILURE]", error.toString())
            }

        }
    }

}
