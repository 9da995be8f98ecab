/*
 * Shows the post-order screen: the order code, a live status view, optional extra info, a cashback
 * banner and a receipt download row, and then sends the user home, to the cards screen, to a
 * redirect URL or into a service action. onCreate reads the launch extras, wires the views,
 * registers an order-message receiver and starts a service-spec fetch whose callback turns the
 * action button into a service action. Status updates arrive by pull-to-refresh, by broadcast and
 * by a bundle in the launch intent, and each calls fetchTransaction with transactionCallback. That
 * callback refreshes the status view, the swipe state, the download row and the extra info. The
 * transaction field is shared by that callback, the permission listener and the download callback,
 * so a download resumed after a permission prompt uses the transaction stored before the prompt.
 */
package com.galtetia.one.activity;

import app.core.AlertHelper;
import app.core.BroadcastHelper;
import app.core.Logger;
import app.core.ToolbarController;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.google.gson.Gson;
import com.galtetia.one.DeepLinkHandler;
import app.core.DrawableUtils;
import com.galtetia.one.android.R;
import com.galtetia.one.cards.ui.BririMexCardActivity;
import com.galtetia.one.components.order.OrderStatusView;
import app.core.PreferenceStore;
import app.core.ResultCallback;
import com.galtetia.one.controller.ServiceActionController;
import app.core.FormService;
import app.core.FormPresenter;
import com.galtetia.one.model.CashbackOrderDetail;
import com.galtetia.one.model.DownloadData;
import com.galtetia.one.model.DynamicUrl;
import com.galtetia.one.model.GaltetiaOneErrorResponse;
import com.galtetia.one.model.GaltetiaOneResponse;
import com.galtetia.one.model.OrderSummary;
import com.galtetia.one.model.ServiceKeySpecs;
import com.galtetia.one.model.Transaction;
import com.galtetia.one.tracking.trackObjects.BaseTrackObject;
import com.galtetia.one.tracking.trackObjects.ClickTrackObject;
import app.core.Tracker;
import app.core.OrderSummaryViews;
import app.core.ReceiptHelper;
import com.galtetia.one.ui.i18n.Dictionary;
import app.core.UrlClickListener;
import app.core.PermissionHelper;
import com.newrelic.agent.android.instrumentation.GsonInstrumentation;
import com.newrelic.agent.android.instrumentation.Instrumented;

@Instrumented
public class OrderSuccessActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Static, so the value is shared by every instance and outlives this one; onCreate overwrites
     * it from the extras, and the receiver, onStart, the refresh listener and the
     * copy-to-clipboard handler all read it.
     */
    public static String orderCode;

    /**
     * Spinner shown from onCreate until ServiceKeyCallback hides it on either success or error.
     */
    LottieAnimationView loadingView;
    Button actionButton;

    private String serviceKey;
    private String successMessage;
    private SwipeRefreshLayout swipeRefreshLayout;
    private LinearLayout downloadReceiptContainer;
    private OrderStatusView statusAnimationView;
    private DynamicUrl redirectUrl;
    private Activity hostActivity;
    private String serviceTitle = "";
    /**
     * Kept non-null (onCreate also maps a missing extra to "") so goBackToHome can call isEmpty
     * and equals on it directly.
     */
    private String backTo = "";

    /**
     * Order summary JSON, either from the launch extras or built from the first fetched
     * transaction; once it is non-empty, showExtraInfo skips its rebuild branch, so that branch
     * shows the cashback banner at most once.
     */
    private String orderSummaryJson;
    /**
     * Holds its initial value until a fetch succeeds; it is compared with pushed statuses to skip
     * redundant fetches and read by goBackToHome for the rating prompt.
     */
    private String transactionStatus = "AWAITING_PAYMENT";

    /**
     * Handles the spec fetch started at the end of onCreate; it needs loadingView and actionButton
     * to be assigned by then.
     */
    private final ResultCallback<ServiceKeySpecs, GaltetiaOneErrorResponse> serviceKeyCallback = new ServiceKeyCallback(this);

    /**
     * One result handler shared by pull-to-refresh, the broadcast receiver and onStart.
     */
    private final ResultCallback<Transaction, GaltetiaOneErrorResponse> transactionCallback = new ResultCallback<Transaction, GaltetiaOneErrorResponse>() {
        @Override
        public void onError(GaltetiaOneErrorResponse error) {

            // swipeRefreshLayout is only assigned when serviceKey is non-null, hence the null
            // checks in every branch.
            if (swipeRefreshLayout != null) {
                swipeRefreshLayout.setRefreshing(false); // Hide the refresh progress
            }
        }

        @Override
        public void onSuccess(Transaction transaction) {

            if (swipeRefreshLayout != null) {
                swipeRefreshLayout.setRefreshing(false); // Hide the refresh progress
            }

            // A null transaction leaves the whole screen as it was.
            if (transaction != null) {
                // After status is completed, failed or refunded, disable pull-down refresh
                if ("COMPLETED".equals(transaction.getTransactionStatus()) || "FAILED".equals(transaction.getTransactionStatus()) || "REFUND".equals(transaction.getTransactionStatus())) {
                    if (swipeRefreshLayout != null) {
                        swipeRefreshLayout.setEnabled(false); // disable swipe-to-refresh
                    }
                } else {
                    if (swipeRefreshLayout != null) {
                        swipeRefreshLayout.setEnabled(true); // enable swipe-to-refresh
                    }
                }
                // transactionStatus must be set before updateStatusView enqueues it, and the
                // transaction field before any later receipt download reads it.
                transactionStatus = transaction.getTransactionStatus();
                updateStatusView();
                OrderSuccessActivity.this.transaction = transaction;
                updateDownloadVisibility(transaction);
                // Runs last, and on the first call it may also build orderSummaryJson and show the
                // cashback banner.
                showExtraInfo(transaction);
            }

        }
    };
    /**
     * Last fetched transaction, or the one waiting on a storage permission; it stays null until a
     * fetch succeeds or a download is requested.
     */
    Transaction transaction = null;
    /**
     * Assigned at the end of onCreate, because AndroidX requires result launchers to be registered
     * before the activity is started.
     */
    ActivityResultLauncher<String> permissionLauncher = null;
    PermissionHelper.PermissionResultListener permissionListener = new PermissionHelper.PermissionResultListener() {
        @Override
        public void onPermissionGranted() {
            // Reads the field because the grant arrives later, after requestReceiptDownload has
            // stored the transaction.
            downloadReceipt(transaction);
        }

        @Override
        public void onPermissionDenied() {
            AlertHelper.showError(OrderSuccessActivity.this, Dictionary.translate(R.string.cant_download_receipt_permission_error), BaseActivity.isNetworkAvailable());
        }
    };
    /**
     * Completes the request started in downloadReceipt.
     */
    private final ResultCallback<DownloadData, GaltetiaOneErrorResponse> downloadCallback = new ResultCallback<DownloadData, GaltetiaOneErrorResponse>() {
        @Override
        public void onError(GaltetiaOneErrorResponse error) {
            // On failure, both the loading dialog and the Lottie spinner are cleared so the screen
            // is usable again.
            hideLoadingDialog();
            if (loadingView != null) {
                loadingView.cancelAnimation();
                loadingView.setVisibility(View.GONE);
            }

            if (swipeRefreshLayout != null) {
                swipeRefreshLayout.setRefreshing(false); // Hide the refresh progress
            }
        }

        @Override
        public void onSuccess(DownloadData downloadData) {
            // The receipt viewer touches views, so the work is posted to the UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    hideLoadingDialog();

                    // Without a stored transaction there is no service name to label the receipt,
                    // so nothing is shown.
                    if (transaction != null) {
                        // The service type name fills both title arguments; the file name is
                        // derived from the downloaded content.
                        ReceiptHelper.INSTANCE.showReceipt(OrderSuccessActivity.this, downloadData.content, transaction.getTransactionServiceTypeName(), transaction.getTransactionServiceTypeName(), ReceiptHelper.INSTANCE.buildFileName(downloadData.content));
                    }
                }
            });
        }
    };

    /**
     * Receives order push messages for the action registered in onCreate and refetches the
     * transaction when the status changed.
     */
    private final BroadcastReceiver messageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.log("A4S  OneMessagingService", "Success receive ");

            if (intent != null) {
                if (intent.getExtras() != null) {
                    Logger.log("A4S  OneMessagingService", "Success getExtras receive " + intent.getExtras());
                    Bundle messageBundle = intent.getExtras().getBundle("bundleData");
                    if (messageBundle != null) {
                        Logger.log("A4S  OneMessagingService", "Success messageBundle receive " + messageBundle);

                        String orderHash = messageBundle.getString("order_hash");
                        String orderStatus = messageBundle.getString("order_status");
                        Logger.debug("SUCCESS ON RECEIVE:", orderHash + " -- " + orderStatus);
                        // Example: orderCode "ab12" matches order_hash "AB12" because both are
                        // upper-cased; if transactionStatus is already "PROCESSING" and
                        // order_status is "PROCESSING", no fetch is made.
                        if (orderCode != null && orderHash != null) {
                            if (orderCode.toUpperCase().equals(orderHash.toUpperCase())) {
                                if (transactionStatus != null && !transactionStatus.equals(orderStatus)) {
                                    FormPresenter.fetchTransaction(OrderSuccessActivity.this, orderHash, transactionCallback);
                                }
                            }
                        }
                    }
                }
            }
        }
    };

    /**
     * Adds the order summary section. When addOrderSuccess returns true and the order has a
     * non-empty cashback amount and currency symbol, it also shows a banner that slides 36 dp down
     * in 300 ms, stays 3000 ms, slides back in 300 ms and is then hidden, about 3.6 s in all.
     */
    private void showCashbackInfo(OrderSummary orderLoacal) {
        // Display cashback info
        boolean showCashbackInformation = OrderSummaryViews.INSTANCE.addOrderSuccess(this, (LinearLayout) findViewById(R.id.order_success_section), orderLoacal, true);

        CashbackOrderDetail cashbackDetails = orderLoacal.getCashbackOrderDetail();
        if (showCashbackInformation && cashbackDetails != null) {
            String cashbackAmount = cashbackDetails.getAmount();
            String currencySymbol = cashbackDetails.getCurrencySymbol();

            if (cashbackAmount != null && !cashbackAmount.isEmpty() && currencySymbol != null && !currencySymbol.isEmpty()) {

                // The translated template receives the symbol first and then the amount.
                String text = String.format(Dictionary.translate(R.string.order_success_cashback_info), currencySymbol, cashbackAmount);


                LinearLayout cashbackContainer = findViewById(R.id.order_cashback_info_success_container);
                cashbackContainer.setVisibility(View.VISIBLE);
                AppCompatTextView cashbacktextView = findViewById(R.id.order_cashback_info_success);
                cashbacktextView.setText(text);

                cashbackContainer.animate()
                    .translationY(DrawableUtils.dpToPx(36.0F))
                    .setDuration(300)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            // Started from the first animation's end, so the slide-back chains
                            // after the slide-down and is delayed by 3000 ms.
                            cashbackContainer.animate()
                                .translationY(0)
                                .setDuration(300)
                                .setStartDelay(3000)
                                .setListener(new AnimatorListenerAdapter() {
                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        super.onAnimationEnd(animation);
                                        cashbackContainer.setVisibility(View.GONE);
                                    }
                                })
                                .start();
                        }
                    })
                    .start();
            }
        }
    }

    /**
     * Shows the transaction's HTML extra info with tappable links. Then, if no order summary JSON
     * exists yet, it builds one from the transaction's details and shows cashback from it.
     */
    private void showExtraInfo(Transaction transaction) {
        if (transaction.getTransactionExtraInfo() != null && !transaction.getTransactionExtraInfo().isEmpty()) {
            // Display the extra info if the field is available
            LinearLayout extraInfoContainer = findViewById(R.id.order_success_extra_container);
            TextView extraInfoTextView = findViewById(R.id.order_success_extra_info);
            extraInfoTextView.setText(Html.fromHtml(transaction.getTransactionExtraInfo()));
            extraInfoTextView.setLinksClickable(true);
            extraInfoTextView.setLinkTextColor(ContextCompat.getColor(this, R.color.primary_color));
            UrlClickListener movementMethod = new UrlClickListener() {
                @Override
                public void onUrlClick(String url) {
                    // Each tapped link opens the web view with single-space title arguments and
                    // the tapped URL.
                    Intent intent = new Intent(WebviewActivity.createWebIntent(getBaseContext(), " ", " ", url, false));
                    startActivity(intent);
                }
            };
            extraInfoTextView.setMovementMethod(movementMethod);
            extraInfoContainer.setVisibility(View.VISIBLE);
        }
        // Any exception from building the summary or showing cashback is caught and dropped, so it
        // never leaves the transaction callback.
        try {
            if (orderSummaryJson == null || orderSummaryJson.isEmpty()) {

                // try to build the json from the transaction details
                OrderSummary orderFromTransaction = new OrderSummary();
                orderFromTransaction.setAdditionalDetails(transaction.getTransactionAdditionalDetails());
                orderFromTransaction.setOrderDetails(transaction.getTransactionDetails());
                orderFromTransaction.setPaymentDetails(transaction.getTransactionPaymentDetails());
                // The JSON is stored before showCashbackInfo runs, so later refreshes skip this
                // branch even if the banner code throws.
                orderSummaryJson = GsonInstrumentation.toJson(new Gson(), orderFromTransaction);

                showCashbackInfo(orderFromTransaction);
            }
        } catch (Exception ex) {
        }

    }

    /**
     * Fills the order-code header, using the translated default description when successMessage is
     * null or empty. Tapping the header copies the static orderCode and shows a translated
     * confirmation.
     */
    private void setupOrderCode() {

        LinearLayout orderCodeLayout = (LinearLayout) findViewById(R.id.order_code);
        TextView description = (TextView) findViewById(R.id.order_success_description);
        TextView orderCodeTitle = (TextView) findViewById(R.id.order_success_code_title);

        //Leave default message if not set
        description.setText((successMessage != null && !successMessage.isEmpty()) ? successMessage : Dictionary.translate(R.string.order_success_description));
        orderCodeTitle.setText(Dictionary.translate(R.string.order_success_code));
        final Activity activity = this;
        orderCodeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DrawableUtils.copyToClipboard(activity, orderCode, "", Dictionary.translate(R.string.order_reference_copied));
            }
        });
    }

    /**
     * The click is tracked before the permission check, so it is counted even when permission is
     * refused.
     */
    private void onDownloadReceiptClicked(Transaction transaction, View view) {
        trackDownloadClick();
        requestReceiptDownload(transaction);
    }

    /**
     * Leaves for the cards activity when backTo is "cards", otherwise for HomeActivity on a
     * cleared task. It may also ask Home to show a rating dialog, and it finishes this screen.
     */
    private void goBackToHome() {

        Intent homeIntent = new Intent(this, HomeActivity.class);
        if (backTo.isEmpty() == false && backTo.equals("cards")) {
            homeIntent = new Intent(this, BririMexCardActivity.class);
            homeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        } else {
            // Clearing the task means Back from Home cannot return to this screen.
            homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }

        // The counter rises by one on each exit while it is below 11, and a dialog is requested
        // when the count is a multiple of 5 and the order did not fail or get refunded. Trace: 0
        // asks without the third button (0+1 equals 1), 5 and 10 ask with it, 1–4 and 6–9 only
        // increment, and 11 or more do nothing.
        int rateAppCounter = PreferenceStore.getInt("prefRateAppCounter", 0);
        if (rateAppCounter < 11) {

            if ((rateAppCounter % 5 == 0) && (!transactionStatus.equals("FAILED") && !transactionStatus.equals("REFUND"))) {
                Bundle bundle = new Bundle();
                bundle.putBoolean("bundleShowRateDialog", true);
                bundle.putBoolean("bundleDialogThirdButton", rateAppCounter + 1 == 1 ? false : true);
                homeIntent.putExtras(bundle);
            }

            PreferenceStore.putString("prefRateAppCounter", Integer.toString(rateAppCounter + 1));
        }

        ContextCompat.startActivity(this, homeIntent, null);
        finish();
    }

    /**
     * Each status passed in is queued on the view rather than replacing the current display.
     */
    private void updateStatusView() {
        if (statusAnimationView != null) {
            statusAnimationView.enqueueStatus(transactionStatus);
        }
    }

    /**
     * Runs the service action from the fetched specs. A deep link first leaves for home and then
     * hands the URL to DeepLinkHandler with an empty intent. Any other URL is opened through
     * ServiceActionController, and the screen goes back on success or error alike.
     */
    final void handleServiceAction(ServiceKeySpecs specs) {
        if (specs.isDeepLink()) {
            goBackToHome();
            DeepLinkHandler.processIncomingIntent(this, new Intent(), specs.getUrl());
        } else {
            ServiceActionController.openAuthenticatedUrl(redirectUrl, hostActivity, specs.getUrl(), new ResultCallback<GaltetiaOneResponse, GaltetiaOneErrorResponse>() {
                @Override
                public void onError(GaltetiaOneErrorResponse error) {
                    onBackPressed();
                }

                @Override
                public void onSuccess(GaltetiaOneResponse response) {
                    onBackPressed();
                }
            });

        }
    }

    /**
     * Tracks the tap, labelled Bottom for the action button and Top for any other view such as the
     * toolbar close button. Then it opens redirectUrl in a web view when redirectTo is non-empty,
     * and goes back otherwise.
     */
    final void onActionButtonClicked(View view) {
        BaseTrackObject trackObject = new ClickTrackObject("Clicked");
        trackObject.addSubCategory("Button - Home");
        if (view.equals(actionButton)) {
            trackObject.addLabel("Bottom");
        } else {
            trackObject.addLabel("Top");
        }
        trackObject.addCustomParameter("service_type", FormService.serviceType);
        trackObject.addCustomParameter("service_name", FormService.serviceTitle);
        trackObject.addCustomParameter("service_key", serviceKey);
        Tracker.OrderSuccessTracking.trackOrderSuccess(trackObject);

        if (redirectUrl != null && redirectUrl.getRedirectTo() != null && !redirectUrl.getRedirectTo().isEmpty()) {
            // finish only marks the activity to close, so the startActivity call that follows
            // still runs.
            finish();
            startActivity(WebviewActivity.createDynamicUrlIntent(this, redirectUrl));
        } else {
            onBackPressed();
        }
    }

    /**
     * Without storage write permission, it stores the transaction and asks for permission, and
     * permissionListener resumes the download on grant; with permission, it downloads at once.
     */
    public void requestReceiptDownload(Transaction transaction) {
        if (!PermissionHelper.INSTANCE.hasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            this.transaction = transaction;
            PermissionHelper.INSTANCE.requestPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE, Dictionary.translate(R.string.download_receipt_permission_explanation), Dictionary.translate(R.string.ok), Dictionary.translate(R.string.cancel), permissionListener, permissionLauncher);
            return;
        }
        downloadReceipt(transaction);
    }

    /**
     * Each call replaces the click listener, which captures the transaction given here; when the
     * row is hidden the listener is cleared too.
     */
    public void updateDownloadVisibility(final Transaction transaction) {
        if (transaction.canDownload()) {
            downloadReceiptContainer.setVisibility(View.VISIBLE);
            downloadReceiptContainer.setOnClickListener(v -> onDownloadReceiptClicked(transaction, v));
        } else {
            downloadReceiptContainer.setVisibility(View.GONE);
            downloadReceiptContainer.setOnClickListener(null);
        }
    }

    /**
     * Shows the loading dialog and requests the receipt by transaction hash; downloadCallback
     * clears the loading state.
     */
    public void downloadReceipt(Transaction transaction) {
        showLoading(false);
        FormPresenter.downloadReceipt(this, transaction.getTransactionHash(), downloadCallback);
    }

    /**
     * Same event shape as onActionButtonClicked, but with the DownloadReceipt subcategory and no
     * label.
     */
    void trackDownloadClick() {
        BaseTrackObject trackObject = new ClickTrackObject("Clicked");
        trackObject.addSubCategory("Button - DownloadReceipt");
        trackObject.addCustomParameter("service_type", FormService.serviceType);
        trackObject.addCustomParameter("service_name", FormService.serviceTitle);
        trackObject.addCustomParameter("service_key", serviceKey);
        Tracker.OrderSuccessTracking.trackOrderSuccess(trackObject);
    }

    /**
     * Example: serviceTitle "Recharge" and serviceKey "k1" give "success/Recharge/k1"; a null part
     * is rendered as "null" by string concatenation.
     */
    @Override
    public String getTrackingLabel() {
        return "success/" + serviceTitle + "/" + serviceKey;
    }

    @Override
    public String getActivityName() {
        return OrderSuccessActivity.class.getSimpleName();
    }

    @Override
    public String getTrackingCategory() {
        return "success";
    }

    /**
     * goBackToHome starts the next screen before the default back handling runs.
     */
    @Override
    public void onBackPressed() {

        goBackToHome();

        finish();
        super.onBackPressed();
    }

    /**
     * The activity is the action button's listener only until ShowActionButtonTask replaces it;
     * dataHelper comes from the base class and is assigned in onCreate.
     */
    @Override
    public void onClick(View view) {
        if (view.equals(dataHelper.getCloseButton()) || view.equals(actionButton)) {
            onActionButtonClicked(view);
        }
    }

    /**
     * This screen has no content container.
     *
     * @return null
     */
    @Override
    protected ViewGroup getRootContainer() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hostActivity = this;
        setContentView(R.layout.activity_order_success);

        downloadReceiptContainer = findViewById(R.id.download_receipt);
        TextView downloadReceiptText = downloadReceiptContainer.findViewById(R.id.download_receipt_text);
        downloadReceiptText.setText(Dictionary.translate(R.string.download_receipt));

        // Registered before the extras are read and unregistered in onDestroy, so order messages
        // reach the receiver for the screen's whole lifetime.
        BroadcastHelper.getInstance(this).registerReceiver(messageReceiver, new IntentFilter("FirebaseMessagingOrder"));

        // Without extras there is no order to show, so the screen goes back; the spinner and spec
        // fetch after this block still run.
        if (getIntent().getExtras() != null) {
            Bundle extras = getIntent().getExtras();
            redirectUrl = extras.getParcelable("redirect_after_success");
            backTo = extras.getString("backTo") != null ? extras.getString("backTo") : "";
            orderSummaryJson = extras.getString("bundleOrderSummary");
            serviceKey = extras.getString("bundleOrderServiceKey");
            successMessage = extras.getString("bundleSuccessMessage");
            serviceTitle = extras.getString("bundleServiceTitle");
            orderCode = extras.getString("bundleOrderCode");
            TextView orderCodeTextView = (TextView) findViewById(R.id.order_success_code);
            orderCodeTextView.setText(orderCode);

            dataHelper = new ToolbarController(findViewById(R.id.top_bar), "normal", this);
            dataHelper.getSubtitleView().setVisibility(View.GONE);
            dataHelper.getTitleView().setText(serviceTitle);
            dataHelper.getCloseButton().setImageDrawable(DrawableUtils.getTintedDrawable(R.drawable.icon_close, R.color.white, true));
            // getBoolean gives false when NO_PAYMENT is absent.
            boolean noPaymentRequired = extras.getBoolean("NO_PAYMENT");


            if (noPaymentRequired) {
                Tracker.CheckoutTracking.trackNoPayment(serviceKey);
            }

            setupOrderCode();

            TextView orderProgressTitle = (TextView) findViewById(R.id.order_success_progress_title);
            TextView description = (TextView) findViewById(R.id.order_success_description);
            statusAnimationView = (OrderStatusView) findViewById(R.id.order_success_order_progress_layout);
            if (statusAnimationView != null) {
                statusAnimationView.setStatusDescriptionView(description, noPaymentRequired, serviceKey);
            }

            // The status title, status view, swipe refresh and cashback banner are set up only
            // when a service key was passed.
            if (serviceKey != null) {
                if (orderProgressTitle != null) {
                    orderProgressTitle.setText(Dictionary.translate(R.string.transaction_progress_label));
                    // Evaluated once, while transactionStatus still holds its initial
                    // AWAITING_PAYMENT unless a fetch already changed it; later status changes do
                    // not re-evaluate it.
                    orderProgressTitle.setVisibility("AWAITING_PAYMENT".equals(transactionStatus) || "PROCESSING".equals(transactionStatus) || "COMPLETED".equals(transactionStatus) ? View.VISIBLE : View.GONE);
                }
                updateStatusView();

                // Lookup the swipe container view
                swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_order_success_container);
                swipeRefreshLayout.setRefreshing(false); // Hide the refresh progress

                swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // Refresh fetches by orderCode, while the push paths fetch by the received
                        // order_hash, which matches orderCode apart from case.
                        FormPresenter.fetchTransaction(OrderSuccessActivity.this, orderCode, transactionCallback);
                    }
                });

                if (orderSummaryJson != null && !orderSummaryJson.isEmpty()) {
                    // Display cashback info
                    try {
                        // Malformed JSON is caught and ignored, which leaves the banner hidden.
                        showCashbackInfo(GsonInstrumentation.fromJson(new Gson(), orderSummaryJson, OrderSummary.class));
                    } catch (Exception ex) {
                    }
                }

            }

            actionButton = (Button) findViewById(R.id.order_success_action);
            actionButton.setText(Dictionary.translate(R.string.order_success_button_submit));
            // Taps go to this activity's onClick until the service specs arrive.
            actionButton.setOnClickListener(this);

            String serviceToTrack = "";
            if (serviceTitle != null && !serviceTitle.isEmpty()) {
                // Example: "Recharge" or "RECHARGE" is tracked as "Airtime", any other title as it
                // is, and a null or empty title as "".
                serviceToTrack = serviceTitle.toLowerCase().equals("recharge") ? "Airtime" : serviceTitle;
            }
            FormPresenter.trackScreen(getBaseContext(), serviceToTrack);
        } else {
            onBackPressed();
        }
        // This spinner keeps running until ServiceKeyCallback hides it.
        loadingView = (LottieAnimationView) findViewById(R.id.order_success_loading);
        loadingView.setVisibility(View.VISIBLE);
        loadingView.setSpeed(2.5f);
        loadingView.playAnimation();

        // Fetched after actionButton and loadingView exist, because both callback paths touch
        // them.
        FormService.fetchServiceSpecs(serviceKey, serviceKeyCallback);
        permissionLauncher = PermissionHelper.INSTANCE.registerPermissionLauncher(this, permissionListener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate.
        BroadcastHelper.getInstance(this).unregister(messageReceiver);
    }

    /**
     * Handles an order message delivered inside the launch intent's bundleData, using the same
     * match rules as messageReceiver.
     */
    @Override
    protected void onStart() {
        super.onStart();
        Logger.debug("SUCCESS", "SUCCESS ONSTART: ");
        if (getIntent() != null) {
            if (getIntent().getExtras() != null) {
                Logger.log("A4S  OneMessagingService", "Success getExtras receive " + getIntent().getExtras());
                Bundle messageBundle = getIntent().getExtras().getBundle("bundleData");
                if (messageBundle != null) {
                    Logger.log("A4S  OneMessagingService", "Success messageBundle receive " + messageBundle);

                    String orderHash = messageBundle.getString("order_hash");
                    String orderStatus = messageBundle.getString("order_status");
                    Logger.debug("SUCCESS ON RECEIVE:", orderHash + " -- " + orderStatus);
                    if (orderCode != null && orderHash != null) {
                        if (orderCode.toUpperCase().equals(orderHash.toUpperCase())) {
                            if (transactionStatus != null && !transactionStatus.equals(orderStatus)) {
                                FormPresenter.fetchTransaction(OrderSuccessActivity.this, orderHash, transactionCallback);
                            }
                        }
                    }
                    // Removing bundleData stops the same message from causing another fetch on the
                    // next onStart.
                    getIntent().removeExtra("bundleData");
                }
            }
        }
    }
}
