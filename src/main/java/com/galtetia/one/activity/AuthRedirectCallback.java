/*
 * Receives the result of the SessionManager.authorize call made by the WebResourceRequest overload
 * of shouldOverrideUrlLoading. On success it shows the loading indicator, then either hides it
 * again or fetches dynamic URL data through FetchServiceUrlRunnable. That fetch's success runnable
 * reloads the current page with cookies, and its failure runnable loads url into webView.
 */
package com.galtetia.one.activity;

import android.os.Handler;
import android.webkit.WebView;

import com.galtetia.one.net.RestClient;
import com.my.galtetia.MyGaltetiaError;
import com.my.galtetia.authorization.data.model.AuthorizationCallBack;

import org.json.JSONObject;

class AuthRedirectCallback implements AuthorizationCallBack {
    final WebviewActivity activity;
    String url;
    WebView webView;
    public AuthRedirectCallback(WebviewActivity activity, WebView view, String redirectUrl) {
        this.activity = activity;
        this.webView = view;
        this.url = redirectUrl;
    }

    @Override
    public void onSuccess(JSONObject jsonObject) {
        // Queued before the fetch so the indicator is up while it runs;
        // FetchServiceUrlSuccessRunnable hides it once cookies arrive.
        activity.runOnUiThread(new AuthSuccessRunnable(AuthRedirectCallback.this));
        RestClient restClient = RestClient.getInstance();
        if (restClient.getOneService() == null || activity.dynamicUrl == null
                || activity.dynamicUrl.getApiUrl() == null
                || activity.dynamicUrl.getApiUrl().isEmpty()) {
            // Nothing more to load: the loading shown above goes away again.
            activity.runOnUiThread(activity::hideLoadingDialog);
        } else {
            final String endUrl = activity.dynamicUrl.getApiUrl();
            Handler handler = new Handler(activity.getMainLooper());
            handler.post(new FetchServiceUrlRunnable(this, restClient, endUrl));

        }
    }

    @Override
    public void onFailure(MyGaltetiaError myGaltetiaError) {
    }
}
