/*
 * Starts one browser flow per launch, chosen by the intent: an end-session request when "logout"
 * is present, otherwise an authorization request built from the ServiceLocator configuration. The
 * browser result comes back in onActivityResult, split by request code. Logout clears the sign-in
 * and the stored user. Sign-in first records the response or error in the auth state storage. It
 * then either hands the raw response to the callback in the authorization flow or exchanges the
 * code for tokens. Every path that reaches the callback finishes the activity afterwards.
 */
package com.my.galtetia.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import app.core.LogLevel
import app.core.LoggableActivity
import app.core.FlowType
import com.my.galtetia.MyGaltetiaError
import com.my.galtetia.core.MyGaltetia
import com.my.galtetia.core.di.ServiceLocatorActivity
import net.openid.appauth.AuthorizationException
import net.openid.appauth.AuthorizationRequest
import net.openid.appauth.AuthorizationResponse
import net.openid.appauth.AuthorizationServiceConfiguration
import net.openid.appauth.EndSessionRequest
import net.openid.appauth.ResponseTypeValues

/**
 * Runs one sign-in, elevation or logout against the sign-in service in the browser, stores the
 * resulting auth state and reports to the authorization callback of MyAuthorizaticationService.
 * Extras: "prompt" (the prompt value sent), "jsc" and "elevation_method" (sent as extra parameters),
 * or "logout" with the end-session request of AuthLauncherActivity.
 */
class LoginActivity : AppCompatActivity(), ServiceLocatorActivity, LoggableActivity {

    override val context: Context get() = this

    override val self: Any get() = this

    override var mTag: String = LoginActivity::class.java.simpleName

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // After a re-creation the browser result is still to come in onActivityResult.
        if (savedInstanceState != null) return
        val locator = serviceLocator
        // Without a locator there is no service to start the flow with or to report to, so the
        // activity only closes.
        if (locator == null) {
            finish()
            return
        }
        // A missing end-session extra, or a missing endpoint or client id in authorizationRequest,
        // throws inside this try through its !!. Each such failure becomes onFailure and closes
        // the activity.
        try {
            if (intent.hasExtra("logout")) {
                val request = EndSessionRequest.jsonDeserialize(
                    intent.getStringExtra(AuthLauncherActivity.EXTRA_END_SESSION_REQUEST)!!
                )
                startActivityForResult(locator.authorizationService.getEndSessionRequestIntent(request), REQUEST_END_SESSION)
            } else {
                startActivityForResult(locator.authorizationService.getAuthorizationRequestIntent(authorizationRequest()), REQUEST_AUTHORIZATION)
            }
        } catch (e: Exception) {
            log(LogLevel.ERROR, "[LOGIN - START FAILED]", e.toString())
            locator.myAuthorizaticationService.authorizationCallBack?.onFailure(MyGaltetiaError(e))
            finish()
        }
    }

    private fun authorizationRequest(): AuthorizationRequest {
        val configuration = serviceLocator!!.configuration
        val serviceConfiguration = AuthorizationServiceConfiguration(
            configuration.authEndpointUri!!,
            configuration.tokenEndpointUri!!,
            configuration.registrationEndpointUri,
            configuration.endSessionEndpoint
        )
        // Only the "jsc" and "elevation_method" values the intent carries are sent; absent ones
        // are left out rather than sent empty.
        val parameters = mutableMapOf<String, String>()
        intent.getStringExtra("jsc")?.let { parameters["jsc"] = it }
        intent.getStringExtra("elevation_method")?.let { parameters["elevation_method"] = it }
        val builder = AuthorizationRequest.Builder(
            serviceConfiguration,
            configuration.clientId!!,
            ResponseTypeValues.CODE,
            configuration.getRedirectUri()
        ).setScope(configuration.getScope().trim())
            .setAdditionalParameters(parameters)
        // An empty locale or prompt is not sent, the same as an absent one.
        configuration.locale?.let { if (it.isNotEmpty()) builder.setUiLocales(it) }
        intent.getStringExtra("prompt")?.let { if (it.isNotEmpty()) builder.setPrompt(it) }
        return builder.build()
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val locator = serviceLocator
        // Read with safe calls before the null check. With no callback registered the flow still
        // runs and stores state, but reports to no one.
        val callback = locator?.myAuthorizaticationService?.authorizationCallBack
        if (locator == null) {
            finish()
            return
        }
        // Any other request code is handled below as the authorization result.
        if (requestCode == REQUEST_END_SESSION) {
            val ex = data?.let { AuthorizationException.fromIntent(it) }
            // Only an exception carried in the returned intent counts as failure; a null data
            // intent is handled as a completed logout.
            if (ex == null) {
                locator.myAuthorizaticationService.signOut()
                locator.userStorageService.clearUserState()
                callback?.onSuccess(null)
            } else {
                callback?.onFailure(MyGaltetiaError(ex))
            }
            finish()
            return
        }
        val response = data?.let { AuthorizationResponse.fromIntent(it) }
        val ex = data?.let { AuthorizationException.fromIntent(it) }
            ?: if (response == null) AuthorizationException.GeneralErrors.USER_CANCELED_AUTH_FLOW else null
        // Stored before branching, so the auth state records failures as well as successes.
        locator.authStateStorageService.updateAfterAuthorization(response, ex)
        if (response == null) {
            log(LogLevel.ERROR, "[LOGIN - AUTHORIZATION FAILED]", ex.toString())
            callback?.onFailure(ex?.let { MyGaltetiaError(it) })
            AuthFinishCallback(ex, this).finish()
            return
        }
        // In the authorization flow the app exchanges the code itself (code, request, state).
        if (MyGaltetia.method == FlowType.AUTHORIZATION_FLOW.name) {
            callback?.onSuccess(response.jsonSerialize())
            finish()
            return
        }
        // The callback and finish run only once the exchange answers, so the activity stays open
        // until then.
        locator.myAuthorizaticationService.performTokenExchange(response) { tokenResponse, tokenEx ->
            locator.authStateStorageService.updateAfterTokenResponse(tokenResponse, tokenEx)
            if (tokenResponse != null) {
                callback?.onSuccess(tokenResponse.jsonSerialize())
            } else {
                callback?.onFailure(tokenEx?.let { MyGaltetiaError(it) })
            }
            finish()
        }
    }

    companion object {
        /**
         * The two codes tell onActivityResult whether a logout or a sign-in returned.
         */
        private const val REQUEST_AUTHORIZATION = 100
        private const val REQUEST_END_SESSION = 101
    }
}
