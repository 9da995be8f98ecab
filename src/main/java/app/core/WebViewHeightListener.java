/*
 * Handles a message carrying a "height" query parameter by updating the ad web view's content
 * height and requesting layout when the value changes. Missing parameters or an empty height do
 * nothing. A non-numeric height is caught and logged as a warning.
 */
package app.core;

import android.text.TextUtils;

import java.util.Map;

final class WebViewHeightListener implements GmsgHandler {
    final AdWebView adWebView;

    WebViewHeightListener(AdWebView adWebView) {
        this.adWebView = adWebView;
    }

    @Override // app.core.GmsgHandler
    public final void handle(Object webView, Map queryParams) {
        WebContent content = (WebContent) webView;
        if (queryParams != null) {
            String heightS = (String) queryParams.get("height");
            if (!TextUtils.isEmpty(heightS)) {
                try {
                    int height = Integer.parseInt(heightS);
                    // Locks on the web view so that comparing and updating the height happen
                    // together. Layout is requested only on a real change, so 250 arriving after
                    // 250 does nothing.
                    synchronized (this.adWebView) {
                        if (AdWebView.getContentHeight(this.adWebView) != height) {
                            AdWebView.setContentHeight(this.adWebView, height);
                            this.adWebView.requestLayout();
                        }
                    }
                } catch (Exception e) {
                    Logger2.warn("Exception occurred while getting webview content height", e);
                }
            }
        }
    }
}
