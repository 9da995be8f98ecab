/*
 * Shows one Airship message-center message in a WebView, lets the user delete it, and follows deep
 * links found inside it. onCreate builds the top bar, calls setupWebView and loads the message_url
 * extra. The WebView client answers HTTP auth challenges for that URL's host with the message
 * center user's credentials, and routes deep_link_action links to handleDeepLink or
 * DeepLinkHandler. The result code tells the caller what happened: -1 is set on creation and is
 * replaced by 1 only when the delete button is pressed for the message named by messageId.
 */
package com.galtetia.one.activity;

import dagger.android.AndroidInjection;
import com.apollographql.apollo.api.Response;
import app.core.Logger3;
import com.apollographql.apollo.ApolloCall;
import app.core.TopBarView;
import app.core.ViewUtils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.HttpAuthHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.apollographql.apollo.exception.ApolloException;
import com.galtetia.one.DeepLinkHandler;
import com.galtetia.one.android.R;
import com.galtetia.one.model.DynamicUrl;
import com.galtetia.one.ui.i18n.Dictionary;
import com.urbanairship.messagecenter.User;

import java.util.HashMap;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class NotificationAirshipActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Created in setupWebView and released in releaseResources when the screen is left through
     * onBackPressed.
     */
    private WebView webView;

    private Context context;

    /**
     * Overwritten in onCreate from the message_id extra, so it becomes null if that extra is
     * absent; the delete button uses it to look up the inbox message.
     */
    private String messageId = "";

    private void openDeepLink(String deepLinkUrl) {
        DeepLinkHandler.openNamedActivity(deepLinkUrl, this);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void setupWebView() {
        // Must run after setContentView in onCreate, because the WebView is looked up in the
        // inflated layout.
        webView = findViewById(R.id.notification_airship_webview);

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setSupportMultipleWindows(true);

        final int apiLevel = Build.VERSION.SDK_INT;

        webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);

        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);

        // Only above Lollipop are third-party cookies enabled for this WebView; on Lollipop itself
        // and below, the legacy CookieSyncManager is started and cookies are turned on globally
        // instead.
        if (apiLevel > Build.VERSION_CODES.LOLLIPOP) {
            CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
        } else {
            CookieSyncManager.createInstance(this).startSync();
            CookieManager.getInstance().setAcceptCookie(true);
            CookieManager.getInstance().setAcceptCookie(true);
        }

        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setScrollbarFadingEnabled(true);
        webView.setVerticalScrollBarEnabled(true);
        webView.setHorizontalScrollBarEnabled(true);

        // Routes auth challenges and link loads through AirshipWebViewClient below.
        webView.setWebViewClient(new AirshipWebViewClient());
    }

    private class AirshipWebViewClient extends WebViewClient {

        @Override
        public void onReceivedHttpAuthRequest(@NotNull WebView view,
                @NotNull HttpAuthHandler handler,
                String host, String realm) {

            // answer the auth challenge with the message center user's credentials
            Logger3.logInfo("WebViewActivity",
                    "login req in " + realm + " on " + host);

            // Credentials are handed out only when the challenging host matches the host of the
            // loaded message URL, compared case-insensitively; any other host, or a missing URL or
            // host, gets the default WebViewClient handling.
            String messageUrl = getIntent().getStringExtra("message_url");
            String messageHost = messageUrl != null ? Uri.parse(messageUrl).getHost() : null;
            if (messageHost == null || host == null || !messageHost.equalsIgnoreCase(host)) {
                super.onReceivedHttpAuthRequest(view, handler, host, realm);
                return;
            }

            User mcSettings = com.urbanairship.messagecenter.MessageCenter.shared().getUser();

            String userName = null;
            String password = null;

            HashMap<String, String> httpAuthCredentials =
                    new HashMap<String, String>();

            userName = mcSettings.getId();
            password = mcSettings.getPassword();

            // If the message center user has no id or no password, the default handling is used
            // instead of proceeding with credentials.
            if ((userName != null) && (password != null)) {
                handler.proceed(userName, password);
            } else {
                super.onReceivedHttpAuthRequest(view, handler, host, realm);
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(final WebView view,
                @Nullable String url) {

            // url must be non-null here, otherwise requireNonNull throws before the try block is
            // reached; links without deep_link_action go straight to the default handling.
            if (Objects.requireNonNull(url).contains("deep_link_action")) {

                try {

                    String urlString =
                            Uri.parse(url).getQueryParameter("deep_link_action")
                                    .replace("\"", "");

                    String[] splitString = urlString.split("jumiaoneapp://");

                    if (splitString.length > 1) {

                        Logger3.logDebug("shouldOverrideUrlLoading",
                                "url: " + urlString);

                        String[] focus = splitString[1].split("=");

                        // A key=value link is consumed by returning true whatever handleDeepLink
                        // reports; a link with no '=' is passed whole to DeepLinkHandler and then
                        // still reaches the default return below.
                        if (focus.length > 1) {
                            handleDeepLink(focus[0], focus[1]);
                            return true;
                        } else {

                            openDeepLink(splitString[1]);
                        }
                    }
                } catch (Exception e) {
                    return super.shouldOverrideUrlLoading(view, url);
                }
            }

            return super.shouldOverrideUrlLoading(view, url);
        }
    }

    /**
     * Returns true only for the service key, which opens a dynamic URL behind a loading dialog.
     * The url key opens the value in WebviewActivity and returns false, as does any other key.
     * Keys are matched case-insensitively.
     */
    private boolean handleDeepLink(String key, String value) {
        boolean handled = false;

        switch(key.toLowerCase()) {
            case "service":
                handled = true;
                showLoading(true);
                DeepLinkHandler.openDynamicUrl(new DynamicUrl(), Uri.parse(value), this,
                        new ApolloCall.Callback() {
                            @Override
                            public void onResponse(@NotNull final Response apolloResponse) {
                                // The Apollo callback may run off the main thread, so hiding the
                                // dialog is posted to the main looper; success and failure both do
                                // nothing but hide it.
                                new Handler(Looper.getMainLooper()).post(this::refreshAfterSuccess);
                            }

                            @Override
                            public void onFailure(@NotNull final ApolloException e) {
                                new Handler(Looper.getMainLooper()).post(this::refreshAfterError);
                            }

                            private void refreshAfterSuccess() {
                                hideLoadingDialog();
                            }

                            private void refreshAfterError() {
                                hideLoadingDialog();
                            }
                        });
                break;
            case "url":
                startActivity(WebviewActivity.createBlockIntent(this, value, ""));
            default:
                break;
        }

        return handled;
    }

    @Override
    protected ViewGroup getRootContainer() {
        return null;
    }

    @Override
    public String getTrackingCategory() {
        return "NotificationActivity";
    }

    @Override
    public String getTrackingLabel() {
        return "NotificationActivity";
    }

    @Override
    public String getActivityName() {
        return NotificationAirshipActivity.class.getSimpleName();
    }

    /** Stops the message page before the screen closes. */
    private void releaseResources() {
        // Guarded because webView is assigned only once setupWebView has run; stopping before
        // destroy halts any page that is still loading.
        if (webView != null) {
            webView.stopLoading();
            webView.destroy();
        }
    }

    @Override
    public void onBackPressed() {
        releaseResources();
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        // dataHelper is the top bar built in onCreate: the close icon just leaves, and the delete
        // icon also removes the message first.
        if (view.equals(dataHelper.getNavigationIcon())) {
            onBackPressed();
        } else if (view.equals(dataHelper.getEndButtonImage())) {
            com.urbanairship.messagecenter.Message airshipMessage =
                    com.urbanairship.messagecenter.MessageCenter.shared().getInbox().getMessage(messageId);
            // When no inbox message matches messageId, nothing is deleted, but the result is still
            // set to 1 and the screen still closes.
            if (airshipMessage != null) {
                airshipMessage.delete();
            }
            // A result of 1 differs from the -1 set in onCreate, which is what makes the list
            // screen reload after a delete.
            setResult(1);
            onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // AndroidInjection requires injection to happen before super.onCreate.
        AndroidInjection.inject(this);
        super.onCreate(savedInstanceState);
        context = this;
        // -1 (RESULT_OK) is the default outcome; only the delete button replaces it.
        setResult(-1);

        setContentView(R.layout.activity_airship_notification);

        Intent intent = getIntent();
        messageId = intent.getStringExtra("message_id");

        dataHelper = new TopBarView(findViewById(R.id.top_bar), "inverse", this);
        dataHelper.getEndButtonText().setVisibility(View.GONE);
        dataHelper.getTitleView().setText(Dictionary.translate(R.string.notifications));
        dataHelper.getEndButtonText().setVisibility(View.GONE);
        dataHelper.getEndButtonImage().setImageDrawable(ViewUtils.getTintedDrawable(R.drawable.ic_delete, true));
        dataHelper.getEndButtonImage().setOnClickListener(this);

        dataHelper.getNavigationIcon().setImageDrawable(ViewUtils.getTintedDrawable(R.drawable.icon_close, true));
        ViewUtils.setTint(dataHelper.getNavigationIcon(), android.R.color.black);

        setupWebView();

        // Loads the same message_url extra that the auth handler later compares hosts against.
        webView.loadUrl(intent.getStringExtra("message_url"));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clears any loading dialog still showing when the user comes back, such as one opened for
        // a service deep link.
        hideLoadingDialog();
    }
}
