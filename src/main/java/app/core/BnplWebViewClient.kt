package app.core

import android.graphics.Bitmap
import android.net.Uri
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

/**
 * Runs the BNPL web pages in the app's web view: reports page loads, and turns the pages'
 * links to the sign-in and sign-up pages into requests for the app's own sign-in, carrying the
 * path to come back to ("return_path").
 */
class BnplWebViewClient(private val onEvent: (BnplWebEvent) -> Unit) : WebViewClient() {

    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        super.onPageStarted(view, url, favicon)
        onEvent(BnplWebEvent.LoadingStarted)
    }

    override fun onPageFinished(view: WebView?, url: String?) {
        super.onPageFinished(view, url)
        onEvent(BnplWebEvent.LoadingFinished)
    }

    override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
        val uri = request?.url ?: return false
        val returnPath = uri.getQueryParameter(RETURN_PATH) ?: ""
        return when (uri.lastPathSegment) {
            SIGN_IN -> {
                onEvent(BnplWebEvent.SignInRequested(returnPath))
                true
            }
            SIGN_UP -> {
                onEvent(BnplWebEvent.SignUpRequested(returnPath))
                true
            }
            else -> false
        }
    }

    private companion object {
        const val RETURN_PATH = "return_path"
        const val SIGN_IN = "login"
        const val SIGN_UP = "register"
    }
}
