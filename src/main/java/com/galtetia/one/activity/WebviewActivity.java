/*
 * Shows web content in a WebView for checkout payments, dynamic-URL services and CMS blocks, and
 * onCreate picks what to load from intent extras. Each navigation passes through
 * WebViewClientImpl.shouldOverrideUrlLoading, which sends service deep links to DeepLinkHandler
 * and auth links to SessionManager.authorize with the Auth callback classes. All other links go
 * through handlePaymentUrl and then handleExternalUrl before the WebView may load them. Fields
 * such as currentUrl, dynamicUrl, orderCompleted and checkoutCancelled are shared by these
 * handlers, the back-press logic and state saving. Pages can start SMS OTP autofill through the
 * JavaScript bridge, location through the chrome client and downloads through the download
 * listener, each behind a permission flow that returns through a request code.
 */
package com.galtetia.one.activity;

import app.core.Logger;
import app.core.CmsBlockItem;
import app.core.CmsLoader;
import app.core.ColorUtils;
import app.core.Diagnostics;
import app.core.PermissionHelper;
import app.core.FileDownloader;
import app.core.FormPresenter;
import app.core.FormService;
import com.apollographql.apollo.ApolloCall;
import com.apollographql.apollo.api.Response;
import app.core.MessageDialogs;
import app.core.OrderSummaryViews;
import app.core.PaymentCallback;
import app.core.PermissionUtil;
import app.core.PreferenceStore;
import app.core.ResultCallback;
import app.core.SessionManager;
import app.core.OtpListener;
import app.core.TopBarView;
import app.core.Tracker;
import app.core.ViewUtils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.HttpAuthHandler;
import android.webkit.PermissionRequest;
import android.webkit.URLUtil;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.apollographql.apollo.exception.ApolloException;
import com.google.android.gms.common.api.Status;
import androidx.activity.result.ActivityResultLauncher;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.galtetia.one.DeepLinkHandler;
import com.galtetia.one.GaltetiaOneApp;
import com.galtetia.one.android.R;
import com.galtetia.one.controller.SettingsController;
import com.galtetia.one.marketplace.mvvm.presentation.views.activity.HomeView;
import com.galtetia.one.marketplace.mvvm.presentation.views.activity.OrderConfirmation;
import com.galtetia.one.model.DynamicUrl;
import com.galtetia.one.model.GaltetiaOneErrorResponse;
import com.galtetia.one.model.cms.Block;
import com.galtetia.one.net.ConfigurationManager;
import com.galtetia.one.receiver.BankOtpSmsReceiver;
import com.galtetia.one.tracking.trackObjects.ActionTrackObject;
import com.galtetia.one.tracking.trackObjects.BaseTrackObject;
import com.galtetia.one.ui.i18n.Dictionary;
import com.galtetia.one.utility.WebViewInterface;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

public class WebviewActivity extends BaseActivity implements View.OnClickListener, BaseActivity.KeyboardListener {
    private static final String WEBVIEW_TAG = "WebViewActivity";
    /**
     * Delay in milliseconds before timeoutRunnable from startSmsReceiver runs; onOtpReceived
     * removes that runnable when a code arrives first.
     */
    private static final long millisDelay = 5000;

    /**
     * Set to this activity in onCreate and handed to FormService.startPayment, FileDownloader and
     * DeepLinkHandler.
     */
    private Context appContext;
    /**
     * The three download fields are written by the download listener and read by startDownload
     * once storage permission is granted. downloadUserAgent receives the mime type, which
     * startDownload passes to URLUtil.guessFileName in its mime type position.
     */
    String downloadUrl;
    String downloadUserAgent;
    String downloadContentDisposition;
    public WebView webView;
    private String title;
    private String successMessage;
    private String orderCode;
    private String serviceKey;
    private String serviceTitle;
    private String orderAmountKey;
    private String orderSummary;
    private String paymentMethod;
    /**
     * Set true only by finishWithOrderConfirmation and false on a payment failure; closeWebview
     * sends the user to HomeView while it is true.
     */
    protected boolean finishToHome;
    /**
     * Saved while the location permission request is pending. The 11123 permission result,
     * requestLocationSettings or onActivityResult later answers the page through this callback.
     */
    private GeolocationPermissions.Callback geoCallback;
    private String geoOrigin;
    private RelativeLayout childWindowLayout;
    private RelativeLayout mainBrowserLayout;
    private TextView titleText;
    private LinearLayout smsListenerContainer;
    private ScrollView noNetworkScroll;
    private LinearLayout errorEmptyLayout;
    private String cmsBlockKey;
    private ProgressBar progressBar;
    /**
     * Set by startOtpListening; it is passed to BankOtpSmsReceiver.register and used as the
     * tracking label by every SMS permission listener.
     */
    String smsSenderFilter = "";
    /**
     * Guards the paymentStatus branches of handlePaymentUrl so success and failure act at most
     * once; the return/cancel branch does not set it.
     */
    private boolean orderCompleted = false;
    /**
     * Stays empty unless the ReturnUrl extra is present. handlePaymentUrl reads paymentStatus only
     * from URLs whose host equals this one, ignoring case.
     */
    private String returnHost = "";
    /**
     * Set once the cancel-confirm path is seen; from then on back presses close the activity
     * instead of stepping back in the WebView history.
     */
    private boolean checkoutCancelled = false;
    com.google.android.gms.common.api.GoogleApiClient locationClient;
    /**
     * The last URL loaded or allowed through. onReconnected reloads it, and both state saving and
     * processServiceDeepLink copy it into dynamicUrl as the redirect target.
     */
    String currentUrl = null;
    /**
     * Replaced in onCreate by the intent extra, which can be null when absent; isDomainWhitelisted
     * accepts a null list.
     */
    private ArrayList<String> whitelistedDomains = new ArrayList<>();
    private String backTo = "";
    private String countryDomain;
    /**
     * When non-null, loadUrlWithCookies clears all cookies and sends buildHeaders() with each
     * load. The fetch runnables replace it after authorization.
     */
    DynamicUrl dynamicUrl = null;
    /**
     * Suffix for the per-navigation keys in trackingParams: the first tracked URL goes under url0,
     * the next under url1, and so on.
     */
    private int urlCounter = 0;
    /**
     * Logged with the WebviewOpen event in onCreate and the WebviewClosed event in onDestroy, so
     * anything added in between shows up only in the closing event.
     */
    private final HashMap<String, Object> trackingParams = new HashMap<>();
    /* OTP codes that were already filled in */
    private final ArrayList<String> usedOtpCodes = new ArrayList<>();
    private WebChromeClientImpl chromeClient;
    private String storeController;
    private Button manageButton;
    /**
     * Measured once on the first layout in setupWebView; used to restore the WebView's height
     * whenever the OTP banner is hidden.
     */
    private int webViewHeight;
    /**
     * Used only by the onPageFinished script; fillOtpCode writes to the same element id spelled
     * out as a literal.
     */
    private String otpFieldName = "Verve-GenericOtp";
    /**
     * Both are created in startSmsReceiver, where handler binds to the calling thread's looper.
     */
    Handler handler;
    Runnable timeoutRunnable;
    /**
     * The WebView's pending file-chooser callback. It must be answered once, with null to cancel;
     * onShowFileChooser and onActivityResult both answer it and then drop it.
     */
    private ValueCallback<Uri[]> fileCallback;

    /**
     * Runs startDownload when storage permission is granted, otherwise shows a translated error
     * dialog; the download listener passes it to PermissionHelper.
     */
    PermissionHelper.PermissionResultListener downloadPermissionCallback = new PermissionHelper.PermissionResultListener() {
        @Override
        public void onPermissionGranted() {
            startDownload();
        }

        @Override
        public void onPermissionDenied() {
            MessageDialogs.show(WebviewActivity.this, Dictionary.translate(R.string.cant_download_receipt_permission_error));
        }
    };

    /**
     * Filled in by setupDownloadListener at the end of onCreate, before any download can ask for
     * permission.
     */
    ActivityResultLauncher<String> storagePermissionRequest = null;

    /**
     * Passed to FormService.startPayment from handlePaymentUrl; each branch hides the loading
     * indicator before leaving this screen.
     */
    private final PaymentCallback paymentCallback = new PaymentCallback() {
        @Override
        public void onError(GaltetiaOneErrorResponse errorResponse) {
            hideLoadingDialog();
            // Result code 3332 is also what the failure and cancel branches of handlePaymentUrl
            // set, so the caller cannot tell these three exits apart.
            setResult(3332);
            finish();
        }

        @SuppressLint("RestrictedApi")
        @Override
        public void onCheckout(Bundle arguments) {
            // Opens a new WebviewActivity for request code 3333 with the arguments FormService
            // supplied, plus an empty DynamicUrl under redirect_after_success.
            Intent bririMexIntent = new Intent(GaltetiaOneApp.Companion.getAppContext(), WebviewActivity.class);
            DynamicUrl dynamicUrl = new DynamicUrl();
            arguments.putParcelable("redirect_after_success", dynamicUrl);
            bririMexIntent.putExtras(arguments);
            hideLoadingDialog();
            startActivityForResult(bririMexIntent, 3333);
        }

        @Override
        public void onSkipCheckout(Bundle arguments) {
            // Skips the web checkout and opens OrderConfirmation directly, tracking that a
            // different payment method was used.
            Intent orderConfirmationIntent = new Intent(GaltetiaOneApp.Companion.getAppContext(), OrderConfirmation.class);
            DynamicUrl dynamicUrl = new DynamicUrl();
            arguments.putParcelable("redirect_after_success", dynamicUrl);
            orderConfirmationIntent.putExtras(arguments);
            hideLoadingDialog();
            startActivity(orderConfirmationIntent);
            Tracker.PaymentTracking.INSTANCE.trackDifferentMethod();
        }
    };

    /**
     * Opens intent://, market:, tel: and mailto: links outside the WebView.
     *
     * @return true if the url was handled
     */
    private boolean handleExternalUrl(WebView view, String url) {
        try {
            if (url.startsWith("intent://")) {
                try {
                    Context context = view.getContext();
                    Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                    if (intent != null) {
                        // Adding CATEGORY_BROWSABLE and clearing the component and selector means
                        // the link can only reach activities the system resolves for a browsable
                        // intent, not a component named inside the link.
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        intent.setComponent(null);
                        intent.setSelector(null);
                        view.stopLoading();

                        PackageManager packageManager = context.getPackageManager();
                        ResolveInfo info = packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
                        // With a resolving activity the link is opened outside and reported as
                        // handled. Otherwise the browser_fallback_url extra is loaded in the
                        // WebView and false is returned, so the caller counts the original link as
                        // not handled.
                        if (info != null) {
                            context.startActivity(intent);
                            return true;
                        } else {
                            String fallbackUrl = intent.getStringExtra("browser_fallback_url");
                            view.loadUrl(fallbackUrl);
                        }
                        return false;
                    }
                } catch (URISyntaxException e) {
                    // A malformed intent URI is logged and reported as handled, so the caller does
                    // not pass it on.
                    FirebaseCrashlytics.getInstance().recordException(e);
                    Logger.info("WebViewActivity", "Can't resolve intent " + e.getMessage());
                    return true;
                }
            } else if (url.startsWith("market:")) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getApplicationContext().startActivity(intent);
                    return true;
                } catch (ActivityNotFoundException anfe) {
                    FirebaseCrashlytics.getInstance().recordException(anfe);
                    Uri uri = Uri.parse(url);
                    webView.loadUrl("http://play.google.com/store/apps/" + uri.getHost() + "?"
                            + uri.getQuery());
                    return false;
                }
            } else if (url.startsWith("tel:")) {
                // FLAG_ACTIVITY_NEW_TASK is needed because these intents start from the
                // application context rather than an activity.
                Intent phoneIntent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                phoneIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getApplicationContext().startActivity(phoneIntent);
                return true;
            } else if (url.startsWith("mailto:")) {
                Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse(url));
                emailIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getApplicationContext().startActivity(emailIntent);
                return true;
            }  else if (url.startsWith("whatsapp:")) {
                return true;
            }
        } catch (Exception e) {
            // Any other exception, for example from startActivity, is recorded and the method
            // falls through to false.
            Logger.debug("WebViewActivity", "Error trying to open url");
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return false;
    }

    /**
     * onBackPressed calls this only when the WebView can go back and checkout was not cancelled;
     * the same test is repeated here.
     */
    private void handleBackPress() {
        if (webView.canGoBack() && !checkoutCancelled) {
            if (dynamicUrl != null && dynamicUrl.getRedirectTo() != null && webView != null && webView.getUrl() != null) {
                Uri redirectUri = Uri.parse(dynamicUrl.getRedirectTo());
                // When the current page's URL contains the path of the redirect target, back
                // closes the screen instead of returning to pages before it. Example: target path
                // /app/start and current URL .../app/start?x=1 leads to closeWebview.
                if (!webView.getUrl().contains(redirectUri.getPath()))
                    webView.goBack();
                else
                    closeWebview();
            } else {
                webView.goBack();
            }
        } else {
            closeWebview();
        }
    }

    /**
     * Returns true when the URL was consumed and the WebView must not load it. It can also end the
     * activity, start a payment or open a whitelisted host externally; exceptions are recorded and
     * the value reached so far is returned.
     */
    private boolean handlePaymentUrl(String url) {
        boolean isCallback = false;
        try {
            Uri uri = Uri.parse(url);

            // Checked before anything else so the cancel flag is set even when later checks return
            // early.
            if ("/checkout/payment/cancel/confirm".equals(uri.getEncodedPath())) {
                checkoutCancelled = true;
            }

            if (null == uri) {
                return false;
            }

            // agreementStatus=active with a non-empty order summary blanks the page and starts the
            // payment with the stored checkout payload. paymentCallback then decides where the
            // user goes, and the host checks below still run.
            if (uri.getQueryParameter("agreementStatus") != null && "active".equalsIgnoreCase(uri.getQueryParameter("agreementStatus"))) {
                if (orderSummary != null && !orderSummary.isEmpty()) {
                    isCallback = true;
                    webView.stopLoading();
                    webView.loadUrl("about:blank");
                    String bririMexOptions = PreferenceStore.get("checkout_payload");

                    showLoading(false);

                    try {
                        FormService.getInstance().startPayment(appContext, serviceKey, bririMexOptions, orderAmountKey, orderSummary, paymentCallback, BaseActivity.isNetworkAvailable(), null, true);
                    } catch (Exception e) {
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                }
            }

            /* Only urls on the return host carry the payment result */
            String host = uri.getHost();
            if(host == null) return isCallback;
            // A foreign host on the whitelist is opened with ACTION_VIEW and consumed. If no
            // activity handles it, the exception lands in the outer catch and isCallback is
            // returned.
            if (!host.equalsIgnoreCase(returnHost)) {
                if(isDomainWhitelisted(whitelistedDomains, host)) {
                    openUri(uri);
                    return true;
                }
                return isCallback;
            }
            // paymentStatus is only read on the return host and is compared ignoring case, so
            // success and SUCCESS behave alike.
            String paymentStatus = uri.getQueryParameter("paymentStatus");
            if ("success".equalsIgnoreCase(paymentStatus) && !orderCompleted) {
                isCallback = true;
                finishWithOrderConfirmation();
            } else if ("failure".equalsIgnoreCase(paymentStatus) && !orderCompleted) {
                // orderCompleted is set before finishing so a second failure URL arriving during
                // teardown is ignored.
                orderCompleted = true;
                FormService.getInstance().trackPaymentResult(false, currentUrl, checkoutCancelled, serviceKey);
                finishToHome = false;
                setResult(3332);
                trackingParams.put("closedBy", paymentStatus);
                isCallback = true;
                finish();
            } else if (("return".equalsIgnoreCase(paymentStatus) || "cancel".equalsIgnoreCase(paymentStatus)) && !orderCompleted) {
                // Return and cancel track a failed result without the cancel flag, set 3332 and go
                // through onBackPressed, which may step back in history instead of closing.
                FormService.getInstance().trackPaymentResult(false, currentUrl, false, serviceKey);
                trackingParams.put("closedBy", paymentStatus);
                isCallback = true;
                setResult(3332);
                onBackPressed();
            }

            // Any non-empty status ends the activity with result 221, even one other than success
            // or fail. Message, type and value are attached only for those two:
            // ?status=fail&message=m gives message=m, type=fail and value=null.
            String status = uri.getQueryParameter("status");
            if (null != status && !status.isEmpty()) {
                Intent intent = new Intent();
                if ("success".equalsIgnoreCase(status) || "fail".equalsIgnoreCase(status)) {
                    String message = uri.getQueryParameter("message");
                    String value = uri.getQueryParameter("value");
                    intent.putExtra("message", message);
                    intent.putExtra("type", status);
                    intent.putExtra("value", value);
                }
                isCallback = true;
                setResult(221, intent);
                finish();
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return isCallback;
    }

    /**
     * The permission launcher is registered before the listener is set, since the listener's
     * permission request passes storagePermissionRequest along.
     */
    private void setupDownloadListener() {
        storagePermissionRequest = PermissionHelper.INSTANCE.registerPermissionLauncher(this, downloadPermissionCallback);

        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent,
                                        String contentDisposition, String mimetype,
                                        long contentLength) {
                // Only the values needed later are kept; userAgent and contentLength are not
                // stored.
                downloadUrl = url;
                downloadUserAgent = mimetype;
                downloadContentDisposition = contentDisposition;
                String storageExplanation = Dictionary.translate(R.string.download_receipt_permission_explanation);
                String storagePositive = Dictionary.translate(R.string.ok);
                String storageNegative = Dictionary.translate(R.string.cancel);
                PermissionHelper.INSTANCE.requestPermission(WebviewActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE, storageExplanation, storagePositive, storageNegative, downloadPermissionCallback, storagePermissionRequest);
            }
        });
    }

    private void startDownload() {
        // Falls back to the translated general title when no file name comes back; the file's mime
        // type is guessed again from the URL alone for the downloader.
        String fileName = URLUtil.guessFileName(downloadUrl, downloadContentDisposition, downloadUserAgent);
        String downloadTitle = fileName == null ? Dictionary.translate(R.string.download_file_general_title) : fileName;
        FileDownloader downloader = FileDownloader.INSTANCE;
        downloader.download(appContext, downloadUrl, downloadTitle, Dictionary.translate(R.string.download_file_general_description),
                downloader.guessMimeType(downloadUrl));
    }

    /**
     * Builds the intent for the dynamic-URL mode; onCreate reads this extra under dynamic_url.
     */
    public static Intent createDynamicUrlIntent(Context context, DynamicUrl dynamicUrl) {
        Intent bridgeIntent = new Intent(context, WebviewActivity.class);
        bridgeIntent.putExtra("dynamic_url", dynamicUrl);
        return bridgeIntent;
    }

    public static Intent createBlockIntent(Context context, String key, String title) {
        Intent intent = new Intent(context, WebviewActivity.class);
        intent.putExtra("BLOCK_KEY", key);
        intent.putExtra("TITLE", title);
        return intent;
    }

    /**
     * An empty title is replaced by the translated checkout title, while null stays null. For
     * example, title "" with no dynamic URL makes onCreate track the screen as a venture page
     * instead of a checkout page.
     */
    public static Intent createWebIntent(Context context, String key, String title, String url, boolean authHeaders) {
        Intent intent = new Intent(context, WebviewActivity.class);
        if (title != null && title.isEmpty()) {
            title = Dictionary.translate(R.string.pay_checkout_title);
        }
        intent.putExtra("TITLE", title);
        intent.putExtra("URL", url);
        intent.putExtra("KEY", key);
        intent.putExtra("authHeaders", authHeaders);
        return intent;
    }

    /**
     * Connects a GoogleApiClient and asks whether the device's location settings fit a default
     * LocationRequest. setAlwaysShow(true) asks Play services to always show the enable-location
     * dialog when a resolution is needed. The answer to the page goes through geoCallback.
     */
    private void requestLocationSettings() {
        locationClient = new com.google.android.gms.common.api.GoogleApiClient.Builder(this).addApi(LocationServices.API).build();
        locationClient.connect();

        LocationRequest mLocationRequest = LocationRequest.create();
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().setAlwaysShow(true).addLocationRequest(mLocationRequest);

        com.google.android.gms.common.api.ResultCallback<LocationSettingsResult> resultListener = new com.google.android.gms.common.api.ResultCallback<LocationSettingsResult>() {
            @Override
            public void onResult(LocationSettingsResult locationSettingsResult) {
                final Status status = locationSettingsResult.getStatus();
                // Every outcome except RESOLUTION_REQUIRED disconnects the client and answers the
                // page at once: allow only on SUCCESS, deny otherwise. The resolution path leaves
                // both to onActivityResult.
                switch (status.getStatusCode()) {
                    case LocationSettingsStatusCodes.SUCCESS:
                        if (locationClient != null && locationClient.isConnected()) {
                            locationClient.disconnect();
                        }
                        if (geoCallback != null && geoOrigin != null) {
                            geoCallback.invoke(geoOrigin, true, false);
                        }
                        break;
                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                        try {
                            // Opens the system dialog for enabling location with request code
                            // 11124. onActivityResult grants geolocation when this code returns
                            // RESULT_OK.
                            status.startResolutionForResult(WebviewActivity.this, 11124);
                        } catch (IntentSender.SendIntentException e) {
                            if (locationClient != null && locationClient.isConnected()) {
                                locationClient.disconnect();
                            }
                            if (geoCallback != null && geoOrigin != null) {
                                geoCallback.invoke(geoOrigin, false, false);
                            }
                        }
                        break;
                    case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                        if (locationClient != null && locationClient.isConnected()) {
                            locationClient.disconnect();
                        }
                        if (geoCallback != null && geoOrigin != null) {
                            geoCallback.invoke(geoOrigin, false, false);
                        }
                        break;
                    default:
                        if (locationClient != null && locationClient.isConnected()) {
                            locationClient.disconnect();
                        }
                        if (geoCallback != null && geoOrigin != null) {
                            geoCallback.invoke(geoOrigin, false, false);
                        }
                }
            }
        };
        // The result callback runs asynchronously after this call; the client connection started
        // above is not awaited.
        LocationServices.SettingsApi.checkLocationSettings(locationClient, builder.build()).setResultCallback(resultListener);
    }

    private void loadCmsBlock(Block block) {
        try {
            // Loads the block's HTML with an empty base URL; failures are recorded and the current
            // page is left as it was.
            webView.loadDataWithBaseURL("", block.getContent(), "text/html", "utf-8", "");
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Sets currentUrl before anything else, so reconnect and state saving refer to this URL. With
     * a dynamicUrl, the cookie store is emptied first, then the app cookies and the dynamicUrl
     * cookies are added. The reverse order would wipe the cookies just set.
     */
    final void loadUrlWithCookies(String url) {
        currentUrl = url;
        /* load url */
        webView.setVisibility(View.VISIBLE);
        noNetworkScroll.setVisibility(View.GONE);
        if (dynamicUrl != null) {
            CookieManager.getInstance().removeAllCookies(null);
            CookieManager.getInstance().flush();
        }
        setCookiesForUrl(url);

        if(dynamicUrl != null && dynamicUrl.getCookies() != null) {
            setCookies(dynamicUrl.getCookies(), url);
        }
        // Custom headers are sent only in dynamic-URL mode; a plain load sends none.
        if(dynamicUrl != null) {
            webView.loadUrl(url, buildHeaders());
        } else {
            webView.loadUrl(url);
        }
    }

    /**
     * Confirmation shown from the top bar's end button: yes closes the WebView, and no uses a null
     * listener, which only dismisses the dialog.
     */
    private void showMondiaGamesDialog(final Context context) {
        new AlertDialog.Builder(context)
                .setTitle(Dictionary.translate(R.string.dialog_mondia_games_title))
                .setCancelable(false)
                .setMessage(Dictionary.translate(R.string.dialog_mondia_games_description))
                .setPositiveButton(Dictionary.translate(R.string.account_country_selection_dialog_yes),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int whichButton) {
                                closeWebview();
                            }
                        }).setNegativeButton(Dictionary.translate(R.string.account_country_selection_dialog_no),
                        null).show();
    }

    /**
     * Returns the decoded URL only when the intent's data contains the pay callback prefix; any
     * other data or a missing intent gives null, which onNewIntent ignores.
     */
    private String extractPayCallbackUrl(Intent intent) {
        if (intent == null || intent.getDataString() == null) {
            return null;
        }
        String decodedUrl = intent.getDataString();
        boolean isCallback = decodedUrl.contains("jpayredirect://paycallback/");
        if (isCallback) {
            return ViewUtils.decodeUrl(decodedUrl);
        }
        return null;
    }

    private void openAppSettings() {
        Intent intent = new Intent();
        intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", GaltetiaOneApp.getAppPackageName(), null);
        intent.setData(uri);
        // Request code 500 is matched in onActivityResult, which closes this screen when the user
        // comes back from settings.
        startActivityForResult(intent, 500);
    }

    private void finishWithOrderConfirmation() {
        // The order is marked completed first, so any later success URL skips this method.
        orderCompleted = true;
        FormService.confirmPayment(orderCode);
        FormService.getInstance().trackPaymentResult(true, paymentMethod, false, serviceKey);
        // finishToHome only matters if closeWebview runs later. This method itself opens
        // OrderConfirmation with the order extras, then finishes.
        finishToHome = true;
        Intent orderDetail = new Intent(this, OrderConfirmation.class);
        orderDetail.putExtra("backTo", backTo);
        orderDetail.putExtra("bundleOrderSummary", orderSummary);
        orderDetail.putExtra("bundleSuccessMessage", successMessage);
        orderDetail.putExtra("bundleOrderCode", orderCode);
        orderDetail.putExtra("bundleOrderServiceKey", serviceKey);
        orderDetail.putExtra("bundleServiceTitle", serviceTitle);
        ColorUtils.startActivity(this, orderDetail, null);
        finish();
    }

    /**
     * Configures the WebView found by the given id. It enables JavaScript, DOM storage and
     * multiple windows, which WebChromeClientImpl.onCreateWindow needs for child windows. It also
     * installs both clients and the JavaScript bridge, and records the height after the first
     * layout.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void setupWebView(int ac) {
        webView = (WebView) findViewById(ac);
        webView.getSettings().setJavaScriptEnabled(true);
        // Remote debugging is on only for builds whose ApplicationInfo carries FLAG_DEBUGGABLE.
        WebView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setSupportMultipleWindows(true);
        webView.getSettings().setAllowFileAccess(true);
        final int currentapiVersion = Build.VERSION.SDK_INT;
        // HTTPS pages never load HTTP sub-resources.
        webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        //# Cookie settings for all versions.
        if (currentapiVersion > Build.VERSION_CODES.LOLLIPOP) {
            // LOLLIPOP is API 21, so API 21 itself takes the else branch and only enables cookies
            // in general; from API 22 third-party cookies are also accepted for this WebView.
            CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
        } else {
            CookieManager.getInstance().setAcceptCookie(true);
        }
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        webView.getSettings().setDomStorageEnabled(true);
        //##Webview scrollbar settings
        //Enable fade
        webView.setScrollbarFadingEnabled(true);
        //#Enable scrollbars
        webView.setVerticalScrollBarEnabled(true);
        webView.setHorizontalScrollBarEnabled(true);
        webView.getSettings().setAllowContentAccess(true);
        webView.getSettings().setAllowFileAccessFromFileURLs(false);
        WebViewClient webviewClient = new WebViewClientImpl();
        webView.setWebViewClient(webviewClient);

        chromeClient = new WebChromeClientImpl();
        webView.setWebChromeClient(chromeClient);
        final WebviewActivity activity = this;
        // Pages reach the app through window.AndroidInterface. The OtpCodeListener passed here
        // turns a page's request into startOtpListening, with the page's string as the SMS sender
        // filter.
        webView.addJavascriptInterface(new WebViewInterface(this, new OtpCodeListener() {
            @Override
            public void onCodeReceived(String containerId) {
                activity.startOtpListening(containerId);
            }
        }), "AndroidInterface");

        // The listener removes itself on the first global layout, so webViewHeight holds the
        // height the WebView had before the OTP banner ever shrank it.
        final ViewTreeObserver observer = webView.getViewTreeObserver();
        if (observer.isAlive()) {
            observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    webView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    webViewHeight = webView.getHeight();

                }
            });
        }
    }

    /**
     * Matches the host exactly or as a subdomain, ignoring case. Entry d matches host d and a.d,
     * but not ad, because the suffix test includes the leading dot. A null or empty list matches
     * nothing.
     */
    private boolean isDomainWhitelisted(ArrayList<String> whitelistedDomains, String domain) {
        if(whitelistedDomains == null || whitelistedDomains.isEmpty()) {
            return false;
        } else {
            for (String s : whitelistedDomains) {
                if (domain.equalsIgnoreCase(s) || domain.toLowerCase().endsWith("." + s.toLowerCase())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Stores the sender filter first so the dialog listeners and the receiver see it. Below API
     * 23, or with RECEIVE_SMS granted, the receiver starts unless otpNeverAsk is set. Without the
     * permission, the three-button dialog appears unless otpNeverAsk is set.
     */
    private void startOtpListening(String sender) {
        smsSenderFilter = sender;
        if (Build.VERSION.SDK_INT < 23 || ColorUtils.checkPermission(this, Manifest.permission.RECEIVE_SMS) == PackageManager.PERMISSION_GRANTED) {
            if (!PreferenceStore.getBoolean("otpNeverAsk")) {
                startSmsReceiver();
            }
        } else {
            // The permission test here is always true in this branch, so the choice rests only on
            // otpNeverAsk.
            if (!PreferenceStore.getBoolean("otpNeverAsk") && ColorUtils.checkPermission(this, Manifest.permission.RECEIVE_SMS) != PackageManager.PERMISSION_GRANTED) {
                BaseTrackObject objectRequested = new ActionTrackObject("Requested");
                objectRequested.addLabel(smsSenderFilter);
                Tracker.CheckoutTracking.INSTANCE.trackOtpPreRequest(objectRequested);
                AlertDialog.Builder adb = new AlertDialog.Builder(this);
                adb.setCancelable(true);
                adb.setTitle(Dictionary.translate(R.string.sms_waiting_dialog_title));
                adb.setMessage(Dictionary.translate(R.string.sms_waiting_dialog_message));
                adb.setPositiveButton(Dictionary.translate(R.string.sms_waiting_dialog_yes), new SmsPermissionAcceptListener(this, Manifest.permission.RECEIVE_SMS));
                adb.setNegativeButton(Dictionary.translate(R.string.sms_waiting_dialog_no), new SmsPermissionDenyListener(this));
                adb.setNeutralButton("Never", new SmsPermissionNeverAskListener(this));
                adb.create().show();
            } else {
                // Reached only when otpNeverAsk is set and the permission is missing, so this
                // check keeps the receiver from starting and nothing happens.
                if (!PreferenceStore.getBoolean("otpNeverAsk")) {
                    startSmsReceiver();
                }
            }
        }
    }

    private void logHttpError(StringBuilder sb, WebResourceRequest request, WebResourceResponse errorResponse) {
    }

    private void startSmsReceiver() {
        // Posted to the banner's queue so it runs on the UI thread after pending layout. It
        // shrinks the WebView to the screen height minus 170 dp, shows the banner and slides it to
        // translationY 0. onPageFinished reads that 0 as "banner shown".
        smsListenerContainer.post(new Runnable() {
            @Override
            public void run() {
                try {
                    DisplayMetrics metrics = new DisplayMetrics();
                    getWindowManager().getDefaultDisplay().getMetrics(metrics);
                    int screenHeight = metrics.heightPixels;
                    ViewGroup.LayoutParams layoutParams = webView.getLayoutParams();
                    // A failure while resizing is recorded and the banner is still shown.
                    layoutParams.height = screenHeight - (int) dpToPx(170f);
                    webView.setLayoutParams(layoutParams);
                } catch (Exception e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
                smsListenerContainer.setVisibility(View.VISIBLE);
                TextView labelOtp = (TextView) findViewById(R.id.webview_sms_listener_message);
                if (labelOtp != null) {
                    labelOtp.setText(Dictionary.translate(R.string.sms_waiting_message));
                }
                smsListenerContainer.animate().setInterpolator(new AccelerateDecelerateInterpolator()).translationY(0).setDuration(500/*milliseconds*/);
            }
        });

        // Listens for SMS from smsSenderFilter. A received code first removes the pending
        // timeoutRunnable, then goes to fillOtpCode. A failure is only tracked and logged.
        BankOtpSmsReceiver.register(new OtpListener() {
            @Override
            public void onOtpReceived(String code) {
                Logger.debug(WEBVIEW_TAG, "OTP Received with code: " + code);
                if (handler != null && timeoutRunnable != null) {
                    handler.removeCallbacks(timeoutRunnable);
                }
                fillOtpCode(code);

            }

            @Override
            public void onOtpFailed() {
                BaseTrackObject objectsent = new ActionTrackObject("Failed");
                objectsent.addLabel(smsSenderFilter);
                Tracker.CheckoutTracking.INSTANCE.trackOtpAutofill(objectsent);
                Logger.debug(WEBVIEW_TAG, "OTP NOT Received");
            }
        }, smsSenderFilter);

        timeoutRunnable = new Runnable() {
            @Override
            public void run() {
                String code = ViewUtils.generateOtp();
                fillOtpCode(code);
            }
        };

        // A new Handler is created per call and bound to the current thread's looper; each call
        // also replaces timeoutRunnable, so onOtpReceived can only remove the latest one.
        handler = new Handler();
        handler.postDelayed(timeoutRunnable, millisDelay);
    }

    private void setCookies(ArrayList<String> cookies, String url) {
        try {
            if (SessionManager.isLoggedIn() && url != null && !url.isEmpty()) {
                Uri uri = Uri.parse(url);
                CookieManager cookieManager = CookieManager.getInstance();
                for (String cookie : cookies) {
                    cookieManager.setCookie(uri.getScheme() + "://" + uri.getHost(), cookie);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Sets the app-version cookie on both the URL's origin and the configured pay website. The
     * device-id cookie follows only for a logged-in user with a non-empty sub. Any exception is
     * recorded and ends the method before tracking.
     */
    private void setCookiesForUrl(String url) {
        String userId;
        String deviceIdCookie;
        try {
            CookieManager cookieManager = CookieManager.getInstance();
            Uri uri = Uri.parse(url);
            cookieManager.setCookie(uri.getScheme() + "://" + uri.getHost(), "x-app-version=5.7.2");
            cookieManager.setCookie(SettingsController.getInstance().getApiCountry().getWebsites().getPayWeb(),
                    "x-app-version=5.7.2");
            // Because the catch below returns, userId and deviceIdCookie are always assigned when
            // the tracking block runs.
            if (!SessionManager.isLoggedIn() || url == null || SessionManager.getUserInfo() == null
                    || SessionManager.getUserInfo().getSub().isEmpty() || url.isEmpty()) {
                return;
            }
            userId = SessionManager.getUserInfo().getSub();
            // An empty stored id is replaced by Unknown, so the cookie always carries a value.
            deviceIdCookie = "x-device-id="
                    + (PreferenceStore.get("prefGaIdNobs64").isEmpty() ? "Unknown" : PreferenceStore.get("prefGaIdNobs64"));
            cookieManager.setCookie(uri.getScheme() + "://" + uri.getHost(), deviceIdCookie);
            cookieManager.setCookie(SettingsController.getInstance().getApiCountry().getWebsites().getPayWeb(), deviceIdCookie);
            Logger.info("GAID-W", deviceIdCookie);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            return;
        }
        try {
            // An empty user id is tracked as the word empty. deviceIdCookie always starts with its
            // name at this point, so the else branch below never runs.
            if (userId != null && userId.isEmpty()) {
                trackingParams.put("UserID", "empty");
            } else {
                trackingParams.put("UserID", userId);
            }
            if (deviceIdCookie != null && !deviceIdCookie.isEmpty()) {
                trackingParams.put("x-device-id", deviceIdCookie);
            } else {
                trackingParams.put("x-device-id", "empty");
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Replaces the WebView with the error layout; the button retries through onReconnected.
     */
    private void showErrorState() {
        TextView errorTitle = (TextView) findViewById(R.id.error_empty_title);
        TextView errorLabel = (TextView) findViewById(R.id.error_empty_label);
        Button errorButton = (Button) findViewById(R.id.error_empty_button);
        ((ImageView) findViewById(R.id.error_empty_image)).setImageResource(2131230865);
        errorTitle.setText(Dictionary.translate(R.string.mcd_error));
        errorLabel.setText(Dictionary.translate(R.string.error_connection_description));
        errorButton.setText(Dictionary.translate(R.string.transaction_error_list_button));
        errorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onReconnected();
            }
        });
        webView.setVisibility(View.GONE);
        errorEmptyLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Fills each distinct non-empty code at most once per activity: usedOtpCodes keeps every code
     * already filled. The banner is then hidden on its own queue, and the fill-and-submit script
     * is queued on the WebView's.
     */
    private void fillOtpCode(final String code) {
        if (!code.equals("")) {
            for (String usedCode : usedOtpCodes) {
                if (usedCode.equals(code)) {
                    return;
                }
            }
            usedOtpCodes.add(code);
            smsListenerContainer.post(new Runnable() {
                @Override
                public void run() {
                    smsListenerContainer.setVisibility(View.GONE);
                    // Slides the banner 132 dp down and restores the height recorded in
                    // setupWebView.
                    smsListenerContainer.animate().setInterpolator(new AccelerateDecelerateInterpolator()).translationY(dpToPx(132f)).setDuration(500/*milliseconds*/);
                    webView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, webViewHeight));
                }
            });
            webView.post(new Runnable() {
                @Override
                public void run() {
                    // JSONObject.quote turns the code into a JavaScript string literal with quotes
                    // and escapes, so 123456 becomes element.value="123456". The script then
                    // clicks the first submit button, and only when the field exists.
                    webView.loadUrl("javascript:(function() { var element = document.getElementById('field-otp-code-Verve-GenericOtp');if(element!=null){element.value="
                            + JSONObject.quote(code) + ";document.querySelector('button[type=\"submit\"]').click()}})()");
                    BaseTrackObject objectFilled = new ActionTrackObject("Filled");
                    objectFilled.addLabel(code);
                    Tracker.CheckoutTracking.INSTANCE.trackOtpAutofill(objectFilled);
                }
            });
        }
    }

    /**
     * Tints the indeterminate spinner with the loading color; skipped when the layout has no
     * progress bar.
     */
    private void tintProgressBar() {
        if(progressBar != null) {
            progressBar.getIndeterminateDrawable().setColorFilter(ColorUtils.getColor(GaltetiaOneApp.getApp(), R.color.webview_loading_color), PorterDuff.Mode.SRC_IN);
        }
    }

    /**
     * Throws ActivityNotFoundException when no app handles the URI. Its caller, handlePaymentUrl,
     * catches it.
     */
    private void openUri(Uri uri) {
        startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Assembles the screen from the intent. The order matters: views and the WebView are set up
     * first, then extras fill currentUrl, dynamicUrl and the order fields, then a URL or CMS block
     * is loaded. The open event is logged, and the download listener is installed last.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // FLAG_SECURE is set before the content appears, so the window cannot be captured in
        // screenshots or shown on non-secure displays.
        Window window = getWindow();
        if (window != null) {
            window.setFlags(
                    WindowManager.LayoutParams.FLAG_SECURE,
                    WindowManager.LayoutParams.FLAG_SECURE
            );
        }
        super.onCreate(savedInstanceState);
        appContext = this;
        try {
            setContentView(R.layout.activity_webview);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        storeController = getIntent().getStringExtra("StoreController");

        noNetworkScroll = (ScrollView) findViewById(R.id.activity_no_network);
        errorEmptyLayout = (LinearLayout) findViewById(R.id.layout_screen_error_empty);
        smsListenerContainer = (LinearLayout) findViewById(R.id.webview_sms_listener_container);
        mainBrowserLayout = (RelativeLayout) findViewById(R.id.mainBrowserLayout);
        childWindowLayout = (RelativeLayout) findViewById(R.id.mainAdChildLayout);
        titleText = (TextView) findViewById(R.id.mainTitleText);
        /* Read country domain */
        countryDomain = ConfigurationManager.getAttribute(SettingsController.getInstance().getApiCountry(), "country_domain");

        manageButton = (Button) findViewById(R.id.manage_premissions);
        progressBar = (ProgressBar) findViewById(R.id.progressBarWebview);
        tintProgressBar();
        setupWebView(R.id.webview);

        // Restores history from a saved state when the activity is recreated.
        webView.restoreState(savedInstanceState);

        currentUrl = getIntent().getStringExtra("URL");
        backTo = getIntent().getStringExtra("backTo");
        dynamicUrl = getIntent().getParcelableExtra("dynamic_url");
        title = getIntent().getStringExtra("TITLE");

        whitelistedDomains = getIntent().getStringArrayListExtra("whitelistedDomains");
        orderAmountKey = getIntent().getStringExtra("bundleOrderAmountKey");

        // No title and no dynamic URL marks a checkout. Otherwise a KEY extra adds venture UTM
        // parameters to the URL and marks the screen as a venture.
        if ((title == null || title.isEmpty()) && dynamicUrl == null) {
            trackingParams.put("type", "checkout");
            trackingParams.put("orderId", getIntent().getStringExtra("bundleOrderCode"));
            trackingParams.put("serviceKey", getIntent().getStringExtra("bundleOrderServiceKey"));
        } else {
            if (getIntent().hasExtra("KEY")) {
                currentUrl = Tracker.INSTANCE.addVentureUtm(getIntent().getStringExtra("KEY"), currentUrl);
                trackingParams.put("type", "venture");
            }
        }

        if (dynamicUrl != null) {
            if (dynamicUrl.getRedirectTo() != null && !dynamicUrl.getRedirectTo().isEmpty()) {
                currentUrl = dynamicUrl.getRedirectTo();
                dataHelper = new TopBarView(getRootContainer(), "webview_fab_button", this);
                // With both targets set, the redirect target is loaded at once and currentUrl
                // becomes the in-app target. That target is loaded again below when the network is
                // up, so A is loaded first and then B with UTM parameters.
                if (dynamicUrl.getRedirectToFromApp() != null && !dynamicUrl.getRedirectToFromApp().isEmpty()) {
                    loadUrlWithCookies(dynamicUrl.getRedirectTo());
                    currentUrl = dynamicUrl.getRedirectToFromApp();
                }
            }

            // Dynamic-URL screens follow the sensor's orientation; onBackPressed sets it again.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        } else {
            dataHelper = new TopBarView(findViewById(R.id.top_bar), "webview", this);
            dataHelper.getTitleView().setText(title);
        }
        // The URL is tracked before website UTM parameters are added to it.
        trackingParams.put("url", currentUrl);
        currentUrl = Tracker.INSTANCE.appendWebsiteUtm(currentUrl);

        orderSummary = getIntent().getStringExtra("bundleOrderSummary");
        successMessage = getIntent().getStringExtra("SuccessMessage");
        orderCode = getIntent().getStringExtra("bundleOrderCode");
        serviceKey = getIntent().getStringExtra("bundleOrderServiceKey");
        paymentMethod = getIntent().getStringExtra("bundleOrderPaymentMethod");
        serviceTitle = getIntent().getStringExtra("bundleServiceTitle");

        /* check if url is there and make a call */
        if (currentUrl != null && BaseActivity.isNetworkAvailable()) {
            /* load url */
            webView.setVisibility(View.VISIBLE);
            noNetworkScroll.setVisibility(View.GONE);

            // returnHost is only set when a URL is loaded here, so payment results are detected
            // only in this mode.
            String returnUrl = getIntent().getStringExtra("ReturnUrl");
            if (returnUrl != null && !returnUrl.isEmpty()) {
                returnHost = Uri.parse(returnUrl).getHost();
            }
            loadUrlWithCookies(currentUrl);
        } else {
            // The no-network view is shown only on a fresh start, so a restored WebView keeps its
            // page.
            if (savedInstanceState == null) {
                webView.setVisibility(View.GONE);
                noNetworkScroll.setVisibility(View.VISIBLE);
            }
        }

        cmsBlockKey = getIntent().getStringExtra("BLOCK_KEY");
        // A CMS block loads asynchronously, and the result arrives through the event bus in
        // onCmsBlockLoaded. The helper_permissions block also shows the button that opens app
        // settings.
        if (cmsBlockKey != null && BaseActivity.isNetworkAvailable()) {
            trackingParams.put("type", "cms");
            webView.setVisibility(View.VISIBLE);
            noNetworkScroll.setVisibility(View.GONE);
            trackingParams.put("url", cmsBlockKey);
            CmsLoader.load(cmsBlockKey, BaseActivity.isNetworkAvailable());
            if ("helper_permissions".equals(cmsBlockKey)) {
                manageButton.setVisibility(View.VISIBLE);
                manageButton.setOnClickListener(this);
            }
        } else if (currentUrl == null && savedInstanceState == null) {
            webView.setVisibility(View.GONE);
            noNetworkScroll.setVisibility(View.VISIBLE);
        }

        // Registers this activity for keyboard show and hide events.
        attachKeyboardListener(this);
        Diagnostics.errorReporter.logEvent("WebviewOpen", "", trackingParams);
        setupDownloadListener();
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            webView.destroy();
        }
        // Nulling the field makes the later callbacks that check for null skip their WebView work.
        webView = null;
        try {
            // Clears the SMS receiver; a failure is recorded and teardown continues.
            BankOtpSmsReceiver.clear();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        Diagnostics.errorReporter.logEvent("WebviewClosed", "", trackingParams);
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Loads the decoded pay callback URL when the new intent carries one; other intents are
        // ignored.
        String decodedCallback = extractPayCallbackUrl(intent);
        if (null != decodedCallback && !decodedCallback.isEmpty()) {
            loadUrlWithCookies(decodedCallback);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // 11123 is the code used by onGeolocationPermissionsShowPrompt. A grant goes on to the
            // location settings check, and a denial answers the page with false.
            case 11123: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    requestLocationSettings();
                } else {
                    geoCallback.invoke(geoOrigin, false, false);
                }
                return;
            }
            // 11124 is the code SmsPermissionAcceptListener requests with. A grant starts the SMS
            // receiver unless otpNeverAsk is set, and both answers are tracked as the native popup
            // result.
            case 11124: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    /* Accepted RECEIVE_SMS */
                    BaseTrackObject objectreceived = new ActionTrackObject("Accepted");
                    Tracker.CheckoutTracking.INSTANCE.trackOtpNativePopup(objectreceived);
                    if (!PreferenceStore.getBoolean("otpNeverAsk")) {
                        startSmsReceiver();
                    }
                } else {
                    BaseTrackObject objectdenied = new ActionTrackObject("Denied");
                    Tracker.CheckoutTracking.INSTANCE.trackOtpNativePopup(objectdenied);

                }
                return;
            }
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        webView.restoreState(savedInstanceState);
    }

    /**
     * Waits one second after resuming, then switches to immersive mode when isImmersive() returns
     * the string true.
     */
    @Override
    protected void onResume() {
        super.onResume();
        final WebviewActivity activity = this;
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (dynamicUrl != null && "true".equals(dynamicUrl.isImmersive())) {
                            OrderSummaryViews.INSTANCE.toggleImmersiveMode(activity);
                        }
                    }
                });
            }
        }, 1000);
    }

    @Override
    protected void onSaveInstanceState(final Bundle outState) {
        if (dynamicUrl != null) {
            // Stores currentUrl as the redirect target and puts the dynamicUrl into the saved
            // state, then saves the WebView's own history.
            dynamicUrl.setRedirectTo(currentUrl);
            outState.putParcelable("dynamic_url", dynamicUrl);
        }
        super.onSaveInstanceState(outState);
        webView.saveState(outState);
    }

    @Override
    public void onBackPressed() {
        // A visible child window is hidden first. Otherwise the WebView steps back in history
        // unless checkout was cancelled, and if no step is possible the screen closes.
        if (chromeClient.isChildWindowShown()) {
            chromeClient.hideChildWindow();
        } else if (webView.canGoBack() && !checkoutCancelled) {
            handleBackPress();
        } else {
            closeWebview();
        }

        if (dynamicUrl != null) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.equals(dataHelper.getBackButton())) {
            // When the StoreController extra is StoreController, the back button closes the screen
            // directly instead of stepping back through the WebView history.
            if ("StoreController".equals(storeController)) {
                closeWebview();
            } else {
                onBackPressed();
            }
        } else if (v.equals(dataHelper.getCloseButton())) {
            closeWebview();
        } else if (v.equals(manageButton)) {
            openAppSettings();
        } else if (v.equals(dataHelper.getEndButtonImage())) {
            showMondiaGamesDialog(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCmsBlockLoaded(CmsBlockItem event) {
        switch (event.getViewType()) {
            // For type 1359, a selected event with a block shows the floating button, sets the
            // block name as title and loads its HTML. Type 1361 hides the progress bar and shows
            // the error state.
            case 1359:
                if (event.isSelected()) {

                    Block block = event.getBlock();
                    if (block != null) {
                        Logger.error(WEBVIEW_TAG, "loaded cms block " + block.getName());
                        dataHelper.showFloatingActionButton();
                        dataHelper.getTitleView().setText(block.getName());
                        loadCmsBlock(block);
                    }
                }
                break;
            case 1361:
                progressBar.setVisibility(View.GONE);
                showErrorState();
                break;
        }
    }

    @Override
    protected ViewGroup getRootContainer() {
        return (ViewGroup) findViewById(R.id.activity_container);
    }

    @Override
    public String getTrackingCategory() {
        return cmsBlockKey != null ? "cms" : "Webview";
    }

    @Override
    public String getTrackingLabel() {
        // With a CMS key faq this gives cms/faq; otherwise Webview/ plus the title, which is
        // Webview/null when no title was passed.
        return cmsBlockKey != null ? "cms" + "/" + cmsBlockKey : "Webview" + "/" + title;
    }

    @Override
    public String getActivityName() {
        return WebviewActivity.class.getSimpleName();
    }

    /**
     * Leaves the screen. After a completed order it goes to HomeView with CLEAR_TOP. With an order
     * code it reopens the form, mapping a recharge service title to Airtime. The payment result is
     * tracked as closed on every path.
     */
    protected void closeWebview() {
        if (finishToHome) {
            Intent orderDetail = new Intent(this, HomeView.class);
            orderDetail.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(orderDetail);
        } else {
            if ("helper_permissions".equals(cmsBlockKey)) {
                setResult(100);
            }
            if (orderCode != null && !orderCode.isEmpty()) {
                String selectedService = "";
                if (serviceTitle != null && !serviceTitle.isEmpty()) {
                    if ("recharge".equalsIgnoreCase(serviceTitle)) {
                        selectedService = "Airtime";
                    } else {
                        selectedService = serviceTitle;
                    }
                }
                FormPresenter.openForm(getBaseContext(), selectedService);
            }
        }
        /* Call tracking on close */
        FormService.getInstance().trackPaymentResult(false, paymentMethod, true, serviceKey);

        // finish is called before super.onBackPressed, so the activity ends even if the
        // superclass's back handling does nothing.
        finish();
        super.onBackPressed();
    }

    /**
     * Turns each name:value entry of dynamicUrl into a header; outside dynamic-URL mode the map is
     * empty.
     */
    public Map<String, String> buildHeaders() {
        HashMap<String, String> headers = new HashMap<>();
        if (dynamicUrl != null) {
            for (String header : dynamicUrl.getHeaders()) {
                // Only the first two parts are kept, with spaces as they are: X-A: 1 gives name
                // X-A and value " 1", and a:b:c gives value b. Each entry must contain a colon.
                String[] item = header.split(":");
                headers.put(item[0], item[1]);
            }
        }
        return headers;
    }

    /**
     * Retries after connectivity returns: a CMS block is requested again, or the WebView is
     * cleared and currentUrl reloaded with cookies. The WebView is shown again after 200 ms.
     */
    @Override
    protected void onReconnected() {
        if (cmsBlockKey != null) {
            CmsLoader.load(cmsBlockKey, BaseActivity.isNetworkAvailable());
        } else {
            if (webView != null) {
                webView.loadUrl("");
            }
            loadUrlWithCookies(currentUrl);
        }
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (webView != null) {
                    webView.setVisibility(View.VISIBLE);
                }
                if (noNetworkScroll != null) {
                    noNetworkScroll.setVisibility(View.GONE);
                }
            }
        }, 200);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        boolean stopService = false;

        // Any result other than an OK for 11124 counts as a geolocation denial, including file
        // chooser and settings results. Either way the location client is disconnected.
        if (requestCode == 11124 && resultCode == Activity.RESULT_OK) {
            if (geoCallback != null && geoOrigin != null) {
                geoCallback.invoke(geoOrigin, true, false);
            }
            stopService = true;
        } else {
            stopService = true;
            if (geoCallback != null && geoOrigin != null) {
                geoCallback.invoke(geoOrigin, false, false);
            }
        }

        if (stopService == true) {
            if (locationClient != null && locationClient.isConnected()) {
                locationClient.disconnect();
            }
        }

        Uri[] results = null;
        if (resultCode == Activity.RESULT_OK) {
            // Only an OK file chooser result with request code 1 and data yields a URI; otherwise
            // null is passed, which tells the WebView the choice was cancelled.
            if (requestCode == 1) {
                if (null == fileCallback) return;
                if (data != null) {
                    String dataString = data.getDataString();
                    if (dataString != null) {
                        results = new Uri[]{Uri.parse(dataString)};
                    }
                }
            }
        }
        // The callback is answered and dropped so the page can open the chooser again later.
        if (fileCallback != null)
            fileCallback.onReceiveValue(results);
        fileCallback = null;

        // Returning from the app settings opened by openAppSettings closes this screen.
        if (requestCode == 500) {
            /* Back from the application settings screen */
            closeWebview();
        }
    }

    /**
     * While the OTP banner is visible, the page scrolls up by the banner's height.
     */
    @Override
    public void onKeyboardShown() {
        if (smsListenerContainer != null && smsListenerContainer.getVisibility() == View.VISIBLE) {
            webView.scrollBy(0, smsListenerContainer.getHeight());
        }
    }

    @Override
    public void onKeyboardHidden() {
    }

    /**
     * Routes navigations and reacts to page loads and errors for the main WebView. It reads and
     * writes the activity's currentUrl, dynamicUrl, trackingParams and progress bar.
     */
    class WebViewClientImpl extends WebViewClient {
        private WebViewClientImpl() {
        }

        /**
         * Callers check that dynamicUrl and its deep link exist first. The response callback
         * finishes the activity, and an Apollo failure is ignored.
         */
        private void processServiceDeepLink(Uri uri) {
            dynamicUrl.setRedirectTo(currentUrl);
            DeepLinkHandler.openDynamicUrl(dynamicUrl, uri, appContext, new ApolloCall.Callback() {
                @Override
                public void onFailure(@NotNull ApolloException exception) {
                }

                @Override
                public void onResponse(@NotNull Response response) {
                    finish();
                }
            });

        }

        @Override
        public void onLoadResource(WebView view, String url) {
            Logger.debug(WEBVIEW_TAG, "onLoadResource: " + url);
            super.onLoadResource(view, url);
        }

        @Override
        public void onPageCommitVisible(WebView view, String url) {
            super.onPageCommitVisible(view, url);
        }

        @Override
        public void onPageFinished(WebView view, final String url) {
            super.onPageFinished(view, url);
            // Mondia games: show the fab only on the exit page
            boolean isMondia = dynamicUrl != null && dynamicUrl.getRedirectTo() != null && dynamicUrl.getRedirectTo().toLowerCase().contains("mondia");

            if(isMondia) {
                try {
                    URI currentUrl = URI.create(url);
                    URI exitUrl = URI.create(dynamicUrl.getExitUrl());

                    if (currentUrl != null) {
                        String baseExit = exitUrl.getHost() + exitUrl.getPath();
                        String baseCurrent = currentUrl.getHost() + currentUrl.getPath();
                        boolean isExit = baseExit.toLowerCase().equals(baseCurrent.toLowerCase());
                        if (isExit) {
                            if (dataHelper != null) {
                                dataHelper.showFloatingActionButton();
                            }
                        } else {
                            if (dataHelper != null) {
                                dataHelper.hideFloatingActionButton();
                            }
                        }
                    }
                } catch (Exception e) {
                }
            }

            // When the device reports no network, loading stops and the no-network view replaces
            // the page.
            if (!BaseActivity.isNetworkAvailable()) {
                try {
                    webView.stopLoading();
                    webView.setVisibility(View.GONE);
                    noNetworkScroll.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            }
            Logger.debug("TAG", "PAGE onPageFinished Progress: " + url);
            progressBar.setVisibility(View.GONE);

            if(url != null) {
                // Hide the OTP banner once a page has finished loading
                if (smsListenerContainer != null && smsListenerContainer.getTranslationY() == 0) {
                    // A finished page ends SMS listening and slides the banner away, restoring the
                    // WebView height from setupWebView.
                    BankOtpSmsReceiver.clear();
                    smsListenerContainer.post(new Runnable() {
                        @Override
                        public void run() {
                            smsListenerContainer.setVisibility(View.GONE);
                            smsListenerContainer.animate().setInterpolator(new AccelerateDecelerateInterpolator()).translationY(dpToPx(132f)).setDuration(500/*milliseconds*/);
                            if (webView != null) {
                                webView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, webViewHeight));
                            }
                        }
                    });
                }
                Uri uri = Uri.parse(url);

                Logger.debug("TAG", "PAGE FINISHED : " + url);

                if ("/checkout/confirm".equals(uri.getEncodedPath())) {
                    /* Remember when the order was confirmed */
                    PreferenceStore.put("init_last_webview_timestamp",
                            String.valueOf(System.currentTimeMillis()));
                } else if("/checkout/payment/instrument/validate".equals(uri.getEncodedPath())
                        || "/checkout/payment/validate".equals(uri.getEncodedPath())
                ) {
                    // On the validate pages, a configured SMS pattern enables a script that looks
                    // up the OTP field named by otpFieldName. When the field exists, the script
                    // calls the bridge registered in setupWebView.
                    if(SettingsController.getInstance() != null
                            && SettingsController.getInstance().getApiCountry() != null
                            && SettingsController.getInstance().getApiCountry().getSmsRegex() != null
                            && !SettingsController.getInstance().getApiCountry().getSmsRegex().isEmpty()) {
                        if(webView != null) {
                            webView.loadUrl("javascript:(function() { " +
                                    "var element = document.getElementById('field-otp-code-"+otpFieldName+"');" +
                                    "if(element!=null){var interface = AndroidInterface.isElementPresent('element.id')" +
                                    "}})()");
                        }
                    }
                } else if("/".equals(uri.getEncodedPath())) {
                    // Reaching the site root while a child window is shown closes that child
                    // window through onBackPressed.
                    if (chromeClient != null && chromeClient.isChildWindowShown()) {
                        WebviewActivity.this.onBackPressed();
                    }
                }
            }

        }

        /**
         * The progress bar shows on every page start and hides in onPageFinished or at 100 percent
         * progress.
         */
        @Override
        public void onPageStarted(WebView webView, String url, Bitmap favicon) {
            super.onPageStarted(webView, url, favicon);
            Logger.debug("TAG", "PAGE onPageStarted Progress: " + url);
            if(progressBar != null){
                progressBar.setVisibility(View.VISIBLE);
            }
        }

        /**
         * Stops loading and shows the no-network view when the device reports no network.
         */
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            if ((errorCode != WebViewClient.ERROR_CONNECT || errorCode != -8) && !BaseActivity.isNetworkAvailable()) {
                try {
                    webView.stopLoading();
                    webView.setVisibility(View.GONE);
                    noNetworkScroll.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            }
        }

        @Override
        public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
            Logger.warn(WEBVIEW_TAG, "login req in " + realm + " on " + host);
            // Every HTTP authentication challenge is cancelled, so such pages fail instead of
            // prompting.
            handler.cancel();
        }

        @Override
        public void onReceivedHttpError(WebView webView, WebResourceRequest request, WebResourceResponse error) {
            StringBuilder sb = new StringBuilder();
            sb.append("error processing request ");
            logHttpError(sb, request, error);
        }

        @Override
        public void onReceivedLoginRequest(WebView view, String realm, String account, String args) {
            super.onReceivedLoginRequest(view, realm, account, args);
            Logger.error(WEBVIEW_TAG, "login req + " + realm + " -- " + account + " -- " + args);
        }

        /**
         * Only logs the request headers; returning super keeps the WebView loading the resource
         * itself.
         */
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            Logger.debug("HEADER", "request.getRequestHeaders()::" + request.getRequestHeaders());
            return super.shouldInterceptRequest(view, request);
        }

        /**
         * Android 7.0 and later call this overload. Returning true means the WebView must not load
         * the URL itself. The three routes are a service deep link, an auth link handed to
         * SessionManager with AuthRedirectCallback, and everything else passed to the payment and
         * external handlers.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            progressBar.setProgress(0);
            progressBar.setVisibility(View.VISIBLE);
            boolean handled = true;
            Uri url = request.getUrl();
            // Matching is a case-insensitive substring test, so any URL containing the service
            // deep link takes this route. The route stays handled unless processServiceDeepLink
            // throws, and then the normal handlers run instead.
            if ((dynamicUrl != null) && (dynamicUrl.getDeepLink() != null) &&
                    (url.toString().toLowerCase().contains(dynamicUrl.getDeepLink().getServiceDeepLink().toLowerCase()))
                    ) {
                try {
                    processServiceDeepLink(url);
                } catch (Exception e) {
                    handled = false;
                    Logger.debug("TAG", "PAGE LOADED 2 Progress: " + url.toString());

                    // With handled just set to false, the ternary reduces to handlePaymentUrl ||
                    // handleExternalUrl, and handleExternalUrl runs only when the payment handler
                    // returns false.
                    handled = handlePaymentUrl(url.toString()) || handleExternalUrl(view, url.toString())
                            ? true : handled;
                    if (!handled) currentUrl = url.toString();
                }
            } else if ((dynamicUrl != null) && (dynamicUrl.getDeepLink() != null) && (url.toString().toLowerCase().contains(dynamicUrl.getDeepLink().getAuth().toLowerCase()))) {
                String redirectUrl = url.getQueryParameter("redirect_url");
                if(dynamicUrl != null) {
                    // The WebView goes back to the redirect target with headers at once, while
                    // authorization runs; the auth URL itself is never loaded.
                    view.loadUrl(dynamicUrl.getRedirectTo(), buildHeaders());
                }

                SessionManager.authorize(getTrackingCategory(), new AuthRedirectCallback(WebviewActivity.this, view, redirectUrl));
            } else {
                handled = false;
                if (url != null) {
                    Logger.debug("TAG", "PAGE LOADED 2 Progress: " + url);

                    handled = handlePaymentUrl(url.toString()) || handleExternalUrl(view, url.toString())
                            ? true : handled;
                } else {
                    handled = true;
                }

                // Only URLs nobody consumed become currentUrl.
                if (!handled) currentUrl = url.toString();

                // In dynamic-URL mode with a header list, this code loads the URL itself and
                // returns true, skipping tracking. Headers are sent only when both the header list
                // and email are non-empty.
                if (dynamicUrl != null && dynamicUrl.getHeaders() != null ) {
                    if(!dynamicUrl.getHeaders().isEmpty() && !dynamicUrl.getEmail().isEmpty()) {
                        view.loadUrl(currentUrl, buildHeaders());

                    }else {
                        view.loadUrl(currentUrl);
                    }
                    return true;
                }

            }
            // Each tracked navigation takes the next numbered key: url0, then url1.
            trackingParams.put("url" + urlCounter, url.toString());
            urlCounter++;
            return handled;
        }

        /**
         * This overload exists from API 23, which the version check repeats; it shows the
         * no-network view when the device is offline.
         */
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError webResourceError) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && webResourceError != null &&
                    (webResourceError.getErrorCode() != WebViewClient.ERROR_CONNECT || webResourceError.getErrorCode() != -8) && !BaseActivity.isNetworkAvailable()) {
                try {
                    webView.stopLoading();
                    webView.setVisibility(View.GONE);
                    noNetworkScroll.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            }
        }

        /**
         * The overload called by older Android versions. It takes the same routes as the request
         * overload, but uses AuthNoReloadCallback for auth links and never reloads the URL with
         * headers itself.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            progressBar.setProgress(0);
            progressBar.setVisibility(View.VISIBLE);
            boolean handled = true;
            Uri uri = Uri.parse(url);

            if (dynamicUrl != null &&
                    dynamicUrl.getDeepLink() != null &&
                    uri != null && uri.toString().toLowerCase().contains(dynamicUrl.getDeepLink().getServiceDeepLink().toLowerCase())
                    ) {
                try {
                    processServiceDeepLink(uri);
                } catch (Exception e) {
                    handled = false;
                    Logger.debug("TAG", "PAGE LOADED 2 Progress: " + uri.toString());
                    handled = handlePaymentUrl(uri.toString()) || handleExternalUrl(view, uri.toString())
                            ? true : handled;
                    if (!handled) {
                        currentUrl = uri.toString();
                    }
                }
            } else if (dynamicUrl != null && dynamicUrl.getDeepLink() != null && uri != null && url.toLowerCase().contains(dynamicUrl.getDeepLink().getAuth().toLowerCase())) {
                String redirectUrl = uri.getQueryParameter("redirect_url");
                if(dynamicUrl != null) {
                    view.loadUrl(dynamicUrl.getRedirectTo(), buildHeaders());
                }
                AuthNoReloadCallback callback = new AuthNoReloadCallback(WebviewActivity.this, view, redirectUrl);
                SessionManager.authorize(getTrackingCategory(), callback);
            } else {
                if (url != null) {
                    Logger.debug("TAG", "PAGE LOADED 2 Progress: " + url);
                    // Only unconsumed URLs update currentUrl; this branch always tracks the URL,
                    // whether or not it was handled.
                    handled = handlePaymentUrl(url) || handleExternalUrl(view, url);
                }

                if (!handled) {
                    currentUrl = url;
                }
                trackingParams.put("url" + urlCounter, url);
                urlCounter++;
            }
            return handled;
        }
    }

    /**
     * Implemented in setupWebView and handed to WebViewInterface; the string the page passes
     * becomes the SMS sender filter.
     */
    public interface OtpCodeListener {
        void onCodeReceived(String containerId);
    }

    /**
     * Hosts popup windows in mainBrowserLayout, the childWindowLayout visibility standing for
     * "child shown". It also handles geolocation, page permission requests, progress and file
     * choosing for the main WebView.
     */
    private class WebChromeClientImpl extends WebChromeClient {
        WebView childWebView;

        /**
         * Hides the child layout and clears its title; the child WebView stays in
         * mainBrowserLayout until the next onCreateWindow removes it.
         */
        public void hideChildWindow() {
            titleText.setText("");
            childWindowLayout.setVisibility(View.INVISIBLE);
        }

        public boolean isChildWindowShown(){
            return childWindowLayout.getVisibility() == View.VISIBLE;
        }

        /**
         * Destroys the closed window and the remembered child, then forgets the child.
         */
        @Override
        public void onCloseWindow(WebView window) {
            if (window != null) {
                window.destroy();
            }
            if (childWebView != null) {
                childWebView.destroy();
            }
            childWebView = null;
            super.onCloseWindow(window);
        }

        @SuppressLint("SetJavaScriptEnabled")
        @Override
        public boolean onCreateWindow(WebView view, boolean dialog, boolean userGesture, Message resultMsg) {
            // Clears mainBrowserLayout so only one child exists at a time. The new WebView is
            // returned to the page through the WebViewTransport in resultMsg, and sendToTarget
            // completes the handshake.
            mainBrowserLayout.removeAllViews();
            childWindowLayout.setVisibility(View.VISIBLE);
            WebView newWebView = new WebView(getApplicationContext());

            childWebView = newWebView;
            WebSettings webSettings = newWebView.getSettings();
            webSettings.setJavaScriptEnabled(true);
            webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
            webSettings.setSupportMultipleWindows(true);
            webSettings.setUseWideViewPort(false);

            newWebView.setWebViewClient(new WebViewClient() {

                @Override
                public void onPageFinished(WebView view, String url) {
                    Uri uri = Uri.parse(url);
                    Logger.debug("TAG", "PAGE LOADED CHILD: " + uri.getEncodedPath());
                    if ("/cb.html".equals(uri.getEncodedPath())) {
                        /* Close the child window once the callback page has loaded. */
                        if (chromeClient != null && chromeClient.isChildWindowShown()) {
                            WebviewActivity.this.onBackPressed();
                        }
                    }
                }
            });
            /* Set link title */
            titleText.setText(title);

            // The child fills its parent layout and shows the activity's title.
            newWebView.setLayoutParams(new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
            mainBrowserLayout.addView(newWebView);
            WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
            transport.setWebView(newWebView);
            resultMsg.sendToTarget();

            return true;
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
            Logger.debug("TAG", "REQUEST LOCATION");
            // Below API 23 or with fine location granted, the origin is allowed at once and the
            // choice is not retained. Otherwise the permission is requested with code 11123 and
            // the callback is kept for the result.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || ColorUtils.checkPermission(WebviewActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                callback.invoke(origin, true, false);
            } else {
                if (ColorUtils.checkPermission(WebviewActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    PermissionUtil.requestPermissions(WebviewActivity.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 11123);
                    geoOrigin = origin;
                    geoCallback = callback;
                } else {
                    requestLocationSettings();
                }
            }
        }

        @Override
        public void onPermissionRequest(PermissionRequest request) {
            Logger.debug("TAG", "REQUEST PERMISSION LOCATION: " + request);
            final PermissionRequest permissionRequest = request;
            // The dialog cannot be dismissed without a choice: OK grants every resource the page
            // asked for, and cancel denies the whole request.
            new AlertDialog.Builder(WebviewActivity.this)
                    .setCancelable(false)
                    .setMessage(String.valueOf(request.getOrigin()) + "\n" + java.util.Arrays.toString(request.getResources()))
                    .setPositiveButton(Dictionary.translate(R.string.ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            permissionRequest.grant(permissionRequest.getResources());
                        }
                    })
                    .setNegativeButton(Dictionary.translate(R.string.cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            permissionRequest.deny();
                        }
                    }).show();
        }

        @Override
        public void onProgressChanged(WebView view, int progress) {
            Logger.debug("TAG", "TAG: Progress: " + progress);
            if (progressBar != null) {
                progressBar.setProgress(progress);
                // Progress is a percentage; at 100 the bar is hidden.
                if (progress == 100) {
                    progressBar.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            // A still-pending earlier request is cancelled with null before the new callback is
            // stored.
            if (null != fileCallback) {
                fileCallback.onReceiveValue(null);
            }
            fileCallback = filePathCallback;
            Intent fileSelectionIntent = new Intent(Intent.ACTION_GET_CONTENT);
            fileSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE);
            fileSelectionIntent.setType("*/*");

            Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
            chooserIntent.putExtra(Intent.EXTRA_INTENT, fileSelectionIntent);
            chooserIntent.putExtra(Intent.EXTRA_TITLE, "Image Chooser");
            // Request code 1 is the one onActivityResult checks before passing the chosen URI to
            // fileCallback.
            startActivityForResult(chooserIntent, 1);
            return true;
        }
    }
}
