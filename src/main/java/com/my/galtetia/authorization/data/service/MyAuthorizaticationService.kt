/*
 * Runs the SDK's OAuth flows: each public entry point works inside MyGaltetia.init and reads
 * configuration, the authorization service and the stored auth state from serviceLocator. Login,
 * elevation and logout start LoginActivity with intent extras, while token exchange and refresh go
 * through performTokenRequest, which adds MyGaltetiaHeaders and reports back through a callback.
 * authorizationCallBack is shared state: each login, elevation or logout launch stores the
 * caller's callback there, so a later launch replaces an earlier one. signOut swaps the stored
 * state for a fresh AuthState that keeps only the service configuration and the registration
 * response.
 */
package com.my.galtetia.authorization.data.service

import app.core.AuthConfig
import app.core.AuthPrompt
import app.core.LogLevel
import app.core.LoggableActivity
import android.content.Context
import android.content.Intent
import androidx.annotation.Keep
import com.my.galtetia.MyGaltetiaError
import com.my.galtetia.activities.AuthLauncherActivity
import com.my.galtetia.activities.LoginActivity
import com.my.galtetia.authorization.data.model.AuthorizationCallBack
import com.my.galtetia.authorization.data.model.RefreshTokenCallBack
import com.my.galtetia.authorization.data.model.TokenResponse
import com.my.galtetia.authorization.domain.MyGaltetiaHeaders
import com.my.galtetia.core.MyGaltetia
import com.my.galtetia.core.di.ServiceLocatorActivity
import com.newrelic.agent.android.instrumentation.Instrumented
import java.util.Locale
import net.openid.appauth.AuthState
import net.openid.appauth.AuthorizationResponse
import net.openid.appauth.AuthorizationService
import net.openid.appauth.ClientAuthentication
import net.openid.appauth.EndSessionRequest
import net.openid.appauth.TokenRequest
import org.json.JSONObject

@Keep
@Instrumented
class MyAuthorizaticationService : ServiceLocatorActivity, LoggableActivity {
    /**
     * Callback of the latest login, elevation or logout launch; it is stored before the activity
     * starts.
     */
    var authorizationCallBack: AuthorizationCallBack? = null
    override var mTag: String = MyAuthorizaticationService::class.java.simpleName
    override val self: MyAuthorizaticationService = this
    override val context: Context? = null

    fun performTokenExchange(
        authorizationResponse: AuthorizationResponse,
        callback: AuthorizationService.TokenResponseCallback
    ) {
        // The response is serialized so its nested request configuration can be edited before the
        // exchange request is built.
        val json: JSONObject = authorizationResponse.jsonSerialize()
        // Point the serialized request at the configured token endpoint
        (json.get("request") as JSONObject).getJSONObject("configuration")
            .remove("tokenEndpoint")
        (json.get("request") as JSONObject).getJSONObject("configuration")
            .put("tokenEndpoint", serviceLocator?.configuration?.tokenEndpointUri)
        // Deserializing the edited JSON gives a response whose exchange request targets the token
        // endpoint set above; with org.json, a null endpoint uri leaves the key removed.
        val tokenRequest = AuthorizationResponse.jsonDeserialize(json).createTokenExchangeRequest()
        // The first callback argument is the token response and the second the exception; after
        // logging, both go to the caller unchanged.
        performTokenRequest(tokenRequest, callBack = { e, exception ->
            if (exception != null) {
                log(
                    LogLevel.ERROR,
                    "[TOKEN_EXCHANGE- TokenResponse]",
                    exception.message.toString()
                )
                // AuthorizationException.toJson gives the error's type, code and description as
                // JSON, logged in addition to the message.
                val errorJson = exception.toJson()
                log(
                    LogLevel.ERROR,
                    "[TOKEN_EXCHANGE- TokenResponse]",
                    errorJson.toString()
                )
            } else if (e != null) {
                // Success is logged with an empty message.
                log(LogLevel.INFO, "[TOKEN_EXCHANGE- TokenResponse]", "")
            }
            callback.onTokenRequestCompleted(
                e,
                exception
            )
        })
    }

    private fun performTokenRequest(request: TokenRequest, callBack: AuthorizationService.TokenResponseCallback) {
        // If the headers cannot be built for this authentication method, the method returns
        // without calling callBack.
        val headers = try {
            MyGaltetiaHeaders(serviceLocator?.configuration?.clientSecret)
        } catch (e: ClientAuthentication.UnsupportedAuthenticationMethod) {
            return
        }
        // When serviceLocator or its authorization service is null, no request is sent and
        // callBack is not called.
        serviceLocator?.authorizationService?.performTokenRequest(request, headers, callBack)
    }

    fun refreshAccessToken(callback: RefreshTokenCallBack) {
        MyGaltetia.init {
            try {
                val authState = serviceLocator?.authStateStorageService?.currentAuthState
                // authState!! throws NullPointerException when no state is stored; AppAuth throws
                // IllegalStateException when there is no refresh token, which the catch below
                // reports.
                val request = authState!!.createTokenRefreshRequest()
                performTokenRequest(request) { response, ex ->
                    var error: MyGaltetiaError? = null
                    if (response != null) {
                        // The stored auth state takes in the new tokens before the caller is told
                        // of success.
                        serviceLocator?.authStateStorageService?.updateAfterTokenResponse(
                            response,
                            null
                        )
                        callback.onSuccess(TokenResponse(response))
                    } else {
                        // The failure is recorded in the stored state; when ex is null, onFailure
                        // receives a null error.
                        serviceLocator?.authStateStorageService?.updateAfterTokenResponse(null, ex)
                        if (ex != null) error = MyGaltetiaError(ex)
                        callback.onFailure(error)
                    }
                }
            } catch (e: IllegalStateException) {
                callback.onFailure(MyGaltetiaError(e))
            }
        }
    }

    fun elavateSession(jse: String?, elevationMethod: AuthConfig?, callback: AuthorizationCallBack) {
        MyGaltetia.init {
            authorizationCallBack = callback
            val intent = Intent(
                MyGaltetia.applicationContext as Context,
                LoginActivity::class.java
            )
            // Activities started from an application context rather than an Activity need
            // FLAG_ACTIVITY_NEW_TASK.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            intent.putExtra("prompt", "elevation")
            // A null or DEFAULT method adds no elevation_method extra.
            if (elevationMethod != null && elevationMethod !== AuthConfig.DEFAULT) {
                intent.putExtra("elevation_method", elevationMethod.name)
            }
            if (jse != null) {
                intent.putExtra("jsc", jse)
            }
            log(LogLevel.INFO, "[ELEVATE-START LOGIN]", intent)
            (MyGaltetia.applicationContext as Context).startActivity(intent)
        }
    }

    fun signOut() {
        MyGaltetia.init {
            val authState = serviceLocator?.authStateStorageService?.currentAuthState
            if (authState != null) {
                // The state is read again here; the !! below relies on the non-null check above.
                val state = serviceLocator?.authStateStorageService?.currentAuthState
                if (state!!.authorizationServiceConfiguration != null) {
                    // A fresh AuthState built from the configuration alone drops all tokens, which
                    // signs the user out locally.
                    val newAuthState = AuthState(state.authorizationServiceConfiguration!!)
                    if (state.lastRegistrationResponse != null) {
                        // The registration response is carried over so the client registration
                        // survives sign-out.
                        newAuthState.update(state.lastRegistrationResponse)
                    }
                    serviceLocator?.authStateStorageService?.replace(newAuthState)
                }
            }
        }
    }

    fun startAuthorization(callback: AuthorizationCallBack, prompt: AuthPrompt) {
        // An empty jsc means no jsc extra is added.
        initAuthorization("", callback, prompt)
    }

    fun startJscAuthorization(jsc: String, callback: AuthorizationCallBack, prompt: AuthPrompt) {
        initAuthorization(jsc, callback, prompt)
    }

    private fun initAuthorization(jsc: String, callback: AuthorizationCallBack, prompt: AuthPrompt) {
        MyGaltetia.init {
            // Without a selected domain the flow stops here and the caller gets a configuration
            // error instead of a login screen.
            if (isCountrCodeSelected()) {
                authorizationCallBack = callback
                val intent =
                    Intent(MyGaltetia.applicationContext as Context, LoginActivity::class.java)
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                // Lowercasing with Locale.ROOT keeps the extra the same on every device locale.
                intent.putExtra("prompt", prompt.name.lowercase(Locale.ROOT))
                if (jsc.isNotEmpty()) {
                    intent.putExtra("jsc", jsc)
                }

                log(LogLevel.INFO, "[AUTHORIZATIONjsc-START LOGIN]", intent)
                (MyGaltetia.applicationContext as Context).startActivity(intent)
            } else {
                callback.onFailure(
                    MyGaltetiaError(
                        Exception(
                            "Flavor Configuration Error ", Throwable(
                                "Please specify the correct flavor when initializing Myjumia Sdk"
                            )
                        )
                    )
                )
            }
        }
    }

    private fun isCountrCodeSelected(): Boolean {
        return try {
            // Any exception while reading the configuration counts as no domain selected.
            !serviceLocator?.configuration?.galtetiaSelectedDomain.isNullOrEmpty()
        } catch (e: Exception) {
            false
        }
    }

    fun logout(callback: AuthorizationCallBack, idToken: String) {
        MyGaltetia.init {
            authorizationCallBack = callback
            var intent: Intent? = null
            // With no stored auth state nothing is launched and the stored callback is not called.
            if (serviceLocator?.authStateStorageService?.currentAuthState != null) {
                val authState = serviceLocator?.authStateStorageService?.currentAuthState
                // An empty idToken falls back to the stored one; "" with a stored token uses that
                // token as the hint.
                val itoken = idToken.ifEmpty { authState!!.idToken }
                try {
                    if (itoken != null) {
                        val authorizationServiceConfiguration = authState!!.authorizationServiceConfiguration

                        // Without a service configuration no end-session request is built, so no
                        // intent is started.
                        val logoutRequest = authorizationServiceConfiguration?.let {
                            EndSessionRequest
                                .Builder(it)
                                .setIdTokenHint(itoken)
                                .setPostLogoutRedirectUri(serviceLocator?.configuration?.getRedirectUri())
                                .build()
                        }
                        if (logoutRequest != null) {
                            // AuthLauncherActivity builds the end-session intent; setClass below
                            // sends it to LoginActivity while keeping its contents.
                            intent = AuthLauncherActivity.createEndSessionIntent(logoutRequest)
                        }
                    }
                    if (intent != null) {
                        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                        intent.putExtra("logout", "logout")
                        intent.setClass(MyGaltetia.applicationContext as Context, LoginActivity::class.java)
                        log(LogLevel.ERROR, "[LOGOUT - START LOGIN]", intent)
                        (MyGaltetia.applicationContext as Context).startActivity(intent)
                    }

                } catch (e: Exception) {
                    // Only the message and cause of the failure go to the callback, wrapped in a
                    // new Exception.
                    callback.onFailure(MyGaltetiaError(Exception(e.message, e.cause)))
                }
            }
        }
    }
}
