/*
 * Fetches the signed-in user's profile from a userinfo endpoint and stores it. fetchUser first
 * asks the stored auth state for a fresh access token. The token overload then picks the endpoint
 * and runs the request on a new thread. It saves the response body to user storage and hands it to
 * the callback as a JSONObject. getUser reads that same storage back, and returns an empty string
 * when no service locator exists or nothing is stored.
 */
package com.my.galtetia.user.data.service

import app.core.DeleteAccountCallback
import app.core.Diagnostics.ErrorReporter
import app.core.LoggableActivity
import app.core.LogLevel as LogLevel2
import app.core.LoginCallback

import android.content.Context

import androidx.annotation.Keep

import com.google.firebase.perf.network.FirebasePerfUrlConnection
import com.my.galtetia.MyGaltetiaError
import com.my.galtetia.core.MyGaltetia
import com.my.galtetia.core.di.ServiceLocatorActivity
import com.newrelic.agent.android.instrumentation.Instrumented
import com.newrelic.agent.android.instrumentation.URLConnectionInstrumentation

import java.io.FileNotFoundException
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.nio.charset.Charset

import okio.buffer
import okio.source

import net.openid.appauth.AuthorizationException

import org.json.JSONException
import org.json.JSONObject

@Keep
@Instrumented
class UserService : ServiceLocatorActivity, LoggableActivity {
    override val context: Context? = null
    override val self: UserService = this
    override var mTag: String = UserService::class.java.simpleName

    fun getUser(): String {
        return serviceLocator?.userStorageService?.current ?: ""
    }

    fun fetchUser(callback: LoginCallback) {
        this.fetchUserInfo(callback)
    }

    fun openProfile(callback: LoginCallback) {
    }

    fun deleteAccount(jws: String, callback: DeleteAccountCallback) {
    }

    private fun fetchUserInfo(
        callback: LoginCallback
    ) {
        // When there is no service locator or no stored auth state, authState is null, nothing
        // runs and the callback is never invoked.
        val authState = this.serviceLocator?.let { authService ->
            authService.authStateStorageService?.currentAuthState
        }

        // performActionWithFreshTokens refreshes an expired token before calling back, so the
        // request gets a usable token. An authorization error goes straight to onFailure.
        authState?.performActionWithFreshTokens(this.serviceLocator!!.authorizationService) { accessToken: String?, _: String?, authEx: AuthorizationException? ->
            if (authEx != null) {
                callback.onFailure(MyGaltetiaError(authEx))
            } else {
                fetchUserInfo(accessToken, callback)
            }
        }
    }

    private fun fetchUserInfo(
        accessToken: String?,
        callback: LoginCallback
    ) {
        MyGaltetia.init {
            val discovery =
                this.serviceLocator?.authStateStorageService?.currentAuthState?.authorizationServiceConfiguration?.discoveryDoc

            val fetchURL = this.serviceLocator?.configuration?.userInfoEndpointUri
            val url: URL
            // The configured userinfo URI is used first; the discovery document's endpoint is used
            // only when no URI is configured.
            if (fetchURL != null) {
                log(LogLevel2.INFO, "[FETCH USER]", "")
                url = URL(this.serviceLocator?.configuration?.userInfoEndpointUri.toString())
            } else {
                log(LogLevel2.INFO, "[FETCH USER - FROM DISCOVERY]", "")
                url = URL(discovery?.userinfoEndpoint.toString())
            }

            // Every onSuccess and onFailure below runs on this background thread, not on the
            // caller's thread.
            val runnable = Runnable {
                //Thread Enter
                try {
                    val userInfoConnection =
                        FirebasePerfUrlConnection.instrument(
                            URLConnectionInstrumentation.openConnection(url.openConnection())
                        ) as HttpURLConnection
                    userInfoConnection.setRequestProperty(
                        "x-myjumia-sdk-package-name",
                        this.serviceLocator?.context?.packageName
                    )
                    userInfoConnection.setRequestProperty(
                        "Authorization", "Bearer $accessToken"
                    )
                    // Redirects are not followed, so a 3xx reply is never chased to another
                    // location.
                    userInfoConnection.instanceFollowRedirects = false
                    log(LogLevel2.WARN, "[FETCH USER - URL]", url.host.toString())

                    // Disconnecting in finally releases the connection whether or not reading
                    // succeeds. An error status makes inputStream throw IOException, and a 404 or
                    // 410 status throws FileNotFoundException.
                    val response = try {
                        userInfoConnection.inputStream.source().buffer()
                            .use { it.readString(Charset.forName("UTF-8")) }
                    } finally {
                        userInfoConnection.disconnect()
                    }

                    // The body is stored before it is parsed. A body that is not a JSON object is
                    // still saved, while the callback gets a deserialization error.
                    this.serviceLocator?.userStorageService?.replace(response)

                    callback.onSuccess(JSONObject(response))

                } catch (ioEx: IOException) {
                    ErrorReporter.report(ioEx, "Failed to get user")
                    // FileNotFoundException is treated as the user no longer existing: the stored
                    // user is cleared and the error carries code 404 with a description. Any other
                    // I/O failure counts as a network error and leaves the stored user as it is.
                    if (ioEx !is FileNotFoundException) {
                        val ex = AuthorizationException.fromTemplate(
                            AuthorizationException.GeneralErrors.NETWORK_ERROR,
                            ioEx
                        )
                        callback.onFailure(MyGaltetiaError(ex))
                    } else {
                        this.serviceLocator?.userStorageService?.replace(null)
                        val ex = AuthorizationException.fromTemplate(
                            AuthorizationException.AuthorizationRequestErrors.OTHER,
                            ioEx
                        )
                        val myGaltetiaError = MyGaltetiaError(ex)
                        myGaltetiaError.code = 404
                        myGaltetiaError.errorDescription = "User not Found"
                        callback.onFailure(myGaltetiaError)
                    }
                } catch (jsonEx: JSONException) {
                    val ex = AuthorizationException.fromTemplate(
                        AuthorizationException.GeneralErrors.JSON_DESERIALIZATION_ERROR,
                        jsonEx
                    )
                    callback.onFailure(MyGaltetiaError(ex))
                }//Thread Exit
            }
            // The thread is neither kept nor joined, so this method returns before the request
            // finishes.
            Thread(runnable).start()
        }
    }
}
