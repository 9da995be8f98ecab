package app.core;

import android.annotation.SuppressLint;
import android.webkit.WebView;

/**
 * This {@code WebViewState} specifically enables JavaScript on the {@code WebView}.
 */
public final class JavaScriptWebView extends WebViewState {

    @SuppressLint("SetJavaScriptEnabled")
    public JavaScriptWebView(WebView webView) {
        super();
        // enable javascript if it is not enabled yet
        if (!webView.getSettings().getJavaScriptEnabled()) {
            webView.getSettings().setJavaScriptEnabled(true);
        }
        setWebView(webView);
    }
}
