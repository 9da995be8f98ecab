package com.galtetia.one.utility;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import com.galtetia.one.activity.WebviewActivity;

/**
 * The JavaScript bridge of the app's web pages (window.AndroidInterface): the checkout page asks
 * the app to read the bank's one-time code from the next SMS of a sender, and the app fills it in.
 */
public class WebViewInterface {

    private final Activity activity;
    private final WebviewActivity.OtpCodeListener otpCodeListener;

    public WebViewInterface(Activity activity, WebviewActivity.OtpCodeListener otpCodeListener) {
        this.activity = activity;
        this.otpCodeListener = otpCodeListener;
    }

    /** Starts listening for the one-time code SMS of the given sender; runs on the UI thread. */
    @JavascriptInterface
    public void listenForOtp(final String sender) {
        activity.runOnUiThread(() -> otpCodeListener.onCodeReceived(sender));
    }

    /**
     * The payment page that the app asked about holds its one-time code field: listening for
     * the code's SMS starts, as for listenForOtp; runs on the UI thread.
     */
    @JavascriptInterface
    public void isElementPresent(final String containerId) {
        activity.runOnUiThread(() -> otpCodeListener.onCodeReceived(containerId));
    }
}
