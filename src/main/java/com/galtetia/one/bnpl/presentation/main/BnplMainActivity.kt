/*
 * Shows a BNPL web page in a Compose screen with a WebView, a top bar with back and close buttons,
 * and a loading spinner. onCreate reads the base URL and sets the content, and the WebView factory
 * installs a client. That client's events either toggle the spinner or store the page's return
 * path and start sign-in or sign-up. The shared authCallback, on success, rewrites the session,
 * JSC and device-id cookies, then loads baseUrl plus that path on the UI thread. syncCookies runs
 * before the first page load and again after each successful authorization.
 */
package com.galtetia.one.bnpl.presentation.main

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.WebView
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Scaffold
import androidx.compose.material.TopAppBar
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.Close
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.viewinterop.AndroidView
import com.galtetia.one.activity.BaseActivity
import com.galtetia.one.android.R
import com.galtetia.one.controller.SettingsController
import com.galtetia.one.net.ConfigurationManager
import com.my.galtetia.MyGaltetiaError
import com.my.galtetia.authorization.data.model.AuthorizationCallBack
import net.openid.appauth.AuthorizationException
import org.json.JSONObject
import app.core.BnplConfig
import app.core.BnplWebEvent
import app.core.BnplWebViewClient
import app.core.PreferenceStore as PreferencesHelper
import app.core.FormPresenter as TokenManager
import com.galtetia.one.controller.SessionController as UserAccountManager
import java.net.URLEncoder

class BnplMainActivity : BaseActivity() {

    /**
     * Set in onCreate. It is both the origin every cookie is written for and the prefix of the
     * post-auth redirect, and when it is empty no cookies are written.
     */
    private var baseUrl: String = ""

    /**
     * Assigned only in the AndroidView factory, so onBackPressed and loadUrlOnUiThread need the
     * composition to have run first.
     */
    private lateinit var webView: WebView

    /**
     * Plain concatenation with no separator added: baseUrl "B" and returnPath "/p" give "B/p".
     */
    private var returnPath: String = ""

    private val authCallback = object : AuthorizationCallBack {

        override fun onSuccess(auth: JSONObject?) {
            // Cookies are refreshed before the reload so the redirected request already carries
            // the new token; the JSON payload is not used.
            syncCookies()
            val fullRedirectUri = baseUrl + returnPath
            loadUrlOnUiThread(fullRedirectUri)
        }

        // Both code and description must match, so a null error or any other failure leaves the
        // screen open.
        override fun onFailure(error: MyGaltetiaError?) {
            // Close the screen only for this specific authorization error
            if (error != null
                && AuthorizationException.GeneralErrors.USER_CANCELED_AUTH_FLOW.code == error.code
                && AuthorizationException.GeneralErrors.USER_CANCELED_AUTH_FLOW.errorDescription == error.errorDescription
            )
                finish()
        }
    }

    /**
     * Writes nothing without a token, writes only the session cookie when there is no JSC, and
     * otherwise also adds the JSC and device-id cookies.
     */
    private fun syncCookies() {
        var sessionId = ""

        try {
            // Any exception from the token lookup is swallowed and treated like a missing token.
            sessionId = TokenManager.getTokenInfo()?.accessToken ?: ""
        } catch (e: Exception) {
        }

        if (sessionId.isNullOrEmpty()) return

        if (baseUrl.isNotEmpty()) {
            val cookieManager = CookieManager.getInstance()

            // Having no domain or Expires attribute, this cookie is host-only for baseUrl and
            // lasts for the session.
            cookieManager.setCookie(baseUrl, "mobile_session_id=$sessionId;")

            val jsc = UserAccountManager.getUser()?.myjumia_cas_jsc.orEmpty()
            if (jsc.isEmpty()) return

            // Encoded so characters like ';' or '=' in the value cannot split the cookie string.
            val encodedJsc = URLEncoder.encode(jsc, "UTF-8")
            val yearExpire = UserAccountManager.getCookieExpiry()
            // Unlike the session cookie, JSC is scoped to the configured country domain with path
            // / and the account's expiry.
            val jscCookie =
                "JSC=$encodedJsc;domain=${ConfigurationManager.getAttribute(
                    SettingsController.getInstance().apiCountry,
                    "country_domain"
                )};path=/;Expires=$yearExpire"

            // An empty stored preference yields "x-device-id=Unknown".
            val sGaId = "x-device-id=${PreferencesHelper.getString("prefGaIdNobs64").ifEmpty { "Unknown" }}"

            cookieManager.setCookie(baseUrl, jscCookie)
            cookieManager.setCookie(baseUrl, sGaId)
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Composable
    fun BnplWebScreen(url: String) {
        // remember keeps the flag across recompositions, and the WebView client's closure writes
        // it from page events.
        val loading = remember { mutableStateOf(false) }

        Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
            // The factory runs once when the view is created, so the client, settings, cookie sync
            // and first load happen once, and a later url argument is not reloaded.
            AndroidView(factory = { context ->
                webView = WebView(context)
                webView.apply {
                    layoutParams = ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                    )
                    webViewClient = BnplWebViewClient { state ->
                        when (state) {
                            is BnplWebEvent.SignUpRequested -> {
                                loading.value = true
                                // Stored before launching auth so authCallback can redirect back
                                // to it.
                                returnPath = state.returnPath
                                launchSignUp()
                            }

                            is BnplWebEvent.SignInRequested -> {
                                loading.value = true
                                returnPath = state.returnPath
                                launchSignIn()
                            }

                            BnplWebEvent.LoadingFinished -> {
                                loading.value = false
                            }

                            BnplWebEvent.LoadingStarted -> {
                                loading.value = true
                            }
                        }
                    }
                    settings.javaScriptEnabled = true
                    settings.domStorageEnabled = true
                    // Run before loadUrl so an existing session reaches the server on the very
                    // first request.
                    syncCookies()
                    loadUrl(url)
                }
            })

            // Box draws later children on top, so the spinner sits centered over the WebView.
            if (loading.value)
                CircularProgressIndicator(
                    color = colorResource(R.color.primary_color)
                )
        }
    }

    @Composable
    fun BnplScaffold(url: String) {
        Scaffold(
            topBar = {
                TopAppBar(
                    title = {},
                    navigationIcon = {
                        IconButton(onClick = { onBackPressed() }) {
                            Icon(Icons.Filled.ArrowBack, contentDescription = null)
                        }
                    },
                    actions = {
                        IconButton(onClick = { finish() }) {
                            Icon(Icons.Filled.Close, contentDescription = null)
                        }
                    },
                    backgroundColor = colorResource(R.color.primary_color)
                )
            }
        ) { padding ->
            BnplWebScreen(url)
        }
    }

    /**
     * Walks back through WebView history first and closes the activity only at the first page.
     */
    override fun onBackPressed() {
        if (webView.canGoBack())
            webView.goBack()
        else {
            finish()
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        enableEdgeToEdge()
        super.onCreate(savedInstanceState)
        baseUrl = BnplConfig.getBaseUrl()

        // finish does not return from onCreate, so setContent below still runs.
        if (baseUrl.isEmpty()) {
            finish()

        }

        setContent {
            // The initial page comes from its own entry URL; baseUrl is used only for cookies and
            // redirects.
            BnplScaffold(BnplConfig.getEntryUrl())
        }
    }

    private fun launchSignIn() {
        UserAccountManager.signIn(authCallback)
    }

    private fun launchSignUp() {
        // Sign-up receives an empty first argument together with the shared callback.
        UserAccountManager.signUp("", authCallback)
    }

    private fun loadUrlOnUiThread(redirectUri: String) {
        runOnUiThread {
            webView.loadUrl(redirectUri)
        }
    }

    override fun getRootContainer(): ViewGroup? {
        // No root container is returned, since content is set through Compose.
        return null
    }

    /**
     * The tracking category, label and activity name are fixed strings for this screen.
     */
    override fun getTrackingCategory(): String {
        return "bnpl_main_screen_name"
    }

    override fun getTrackingLabel(): String {
        return "bnpl_main_screen_path"
    }

    override fun getActivityName(): String {
        return BnplMainActivity::class.java.simpleName
    }

}
