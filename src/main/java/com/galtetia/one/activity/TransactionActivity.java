/*
 * Shows one transaction: its status as an animated progress of up to three steps, an order
 * summary, extra info, a repeat button and a receipt download. The transaction arrives as JSON in
 * the intent and is drawn in onStart by setupProgress, then fetched again. Each fetch result goes
 * through transactionCallback, whatever started it: swipe refresh, reconnection, auth refresh or a
 * status push with a matching order hash. The callback compares the new transaction with the held
 * one before replacing it. The animation listener classes in this package read the package-private
 * fields and call onProgressFinished.
 */
package com.galtetia.one.activity;

import dagger.android.AndroidInjection;
import app.core.ActivityLauncher;
import app.core.BroadcastHelper;
import app.core.DrawableUtils;
import app.core.MessageDialogs;
import app.core.PermissionHelper;
import app.core.ReceiptHelper;
import app.core.ReferralApi;
import app.core.RefreshCallback;
import app.core.FormPresenter;
import app.core.FormService;
import app.core.ResultCallback;
import app.core.EventMessage;
import app.core.TopBarView;
import app.core.Tracker;
import app.core.UrlClickListener;
import app.core.Logger4;

import android.Manifest;
import androidx.activity.result.ActivityResultLauncher;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Property;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsetsController;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.google.gson.Gson;
import com.galtetia.one.GaltetiaOneApp;
import com.galtetia.one.android.R;
import com.galtetia.one.controller.SettingsController;
import com.galtetia.one.model.DownloadData;
import com.galtetia.one.model.DynamicUrl;
import com.galtetia.one.model.GaltetiaOneErrorResponse;
import com.galtetia.one.model.OrderSummary;
import com.galtetia.one.model.RepeatOrder;
import com.galtetia.one.model.Transaction;
import com.galtetia.one.tracking.trackObjects.ActionTrackObject;
import com.galtetia.one.tracking.trackObjects.BaseTrackObject;
import com.galtetia.one.ui.i18n.Dictionary;
import com.newrelic.agent.android.instrumentation.GsonInstrumentation;
import com.newrelic.agent.android.instrumentation.Instrumented;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Instrumented
public class TransactionActivity extends BaseActivity implements
        View.OnClickListener {

    private ScrollView scrollView;
    private SwipeRefreshLayout swipeRefresh;
    private LinearLayout downloadReceiptButton;
    /**
     * Blocks repeated taps on the repeat button. A tap clears it; fetch and receipt errors, fetch
     * results, onStart and the not-possible and store-error events set it again.
     */
    private boolean repeatEnabled = true;
    /**
     * Transaction on screen; it is replaced by each non-null fetch result after the comparisons,
     * and by checkDownloadPermission.
     */
    Transaction transaction;
    /**
     * Set when a repeat is requested; onAuthReady consumes it by calling repeatOrder, but only
     * when no transaction hash is held.
     */
    private boolean pendingRepeat = false;
    /**
     * True while a swipe refresh or the onStart fetch is in flight; onReconnected skips its own
     * fetch meanwhile.
     */
    private boolean refreshing = false;
    /**
     * Becomes true once OrderSummaryViews builds the summary, so later fetch results do not
     * rebuild it.
     */
    boolean orderSummaryShown = false;
    /**
     * Holds the order summary views, which showOrderSummary fades and rebuilds; also returned as
     * the root container.
     */
    LinearLayout orderSection;
    /**
     * onProgressFinished replaces it after each run; ProgressSequenceRunnable also reads it to
     * replay a completion that follows processing.
     */
    String lastStatus = "AWAITING_PAYMENT"; //to compare with what came on messagebundle from firebase
    /**
     * Static, so it is shared across instances; set from the parsed transaction in onCreate and
     * read by the push handlers, the refund email and the copy action.
     */
    public static String orderHash;
    /**
     * False while a progress run animates; setupProgress clears it and onProgressFinished sets it.
     */
    boolean sequenceDone = false;

    /**
     * Assigned in onCreate and handed to PermissionHelper when the storage permission must be
     * asked.
     */
    ActivityResultLauncher<String> permissionCallback = null;
    /**
     * Granting goes on with the transaction field, which checkDownloadPermission sets just before
     * asking; denial shows a translated message.
     */
    PermissionHelper.PermissionResultListener permissionListener = new PermissionHelper.PermissionResultListener() {
        @Override
        public void onPermissionGranted() {
            requestReceipt(transaction);
        }

        @Override
        public void onPermissionDenied() {
            MessageDialogs.show(TransactionActivity.this,
                    Dictionary.translate(R.string.cant_download_receipt_permission_error));
        }
    };

    /**
     * Call to store failed
     */
    private static final int STORE_ERROR = 281270;

    /**
     * Call to Store retrieved OK
     */
    private static final int NEW_TRANSACTION = 281269;
    
    /**
     * Call to Store retrieve NOT possible
     */
    private static final int NOT_POSSIBLE = 281267;
    
    
    /**
     * Loading animation shown during a reconnect fetch; onCreate assigns it only when a
     * transaction is parsed, so most users null-check it.
     */
    LottieAnimationView infoLoading;

    /**
     * setupProgress looks these views up again on every call and shares them with the animation
     * listeners through these fields.
     */
    ProgressBar progressBarOne;
    ProgressBar progressBarTwo;
    LottieAnimationView animationOne;
    LottieAnimationView animationTwo;
    LottieAnimationView animationThree;
    /**
     * Lets ObjectAnimator animate a TextView's text color: get supplies the start color when only
     * an end color is given, and set applies each frame's value.
     */
    final Property<TextView, Integer> textColorProperty = new Property<TextView, Integer>(int.class, "textColor") {
        @Override
        public Integer get(TextView object) {
            return object.getCurrentTextColor();
        }

        @Override
        public void set(TextView object, Integer value) {
            object.setTextColor(value);
        }
    };

    /**
     * Receives every transaction fetch. Both outcomes end the refresh state and re-enable the
     * repeat button; onError also stops the reconnect loading animation, and onSuccess does its
     * view work on the UI thread.
     */
    private final ResultCallback<Transaction, GaltetiaOneErrorResponse> transactionCallback = new ResultCallback<Transaction, GaltetiaOneErrorResponse>() {
        @Override
        public void onError(GaltetiaOneErrorResponse error) {
            refreshing = false;
            repeatEnabled = true;
            if (infoLoading != null) {
                infoLoading.cancelAnimation();
                infoLoading.setVisibility(View.GONE);
            }
            if (swipeRefresh != null) {
                swipeRefresh.setRefreshing(false);
            }
        }

        @Override
        public void onSuccess(final Transaction transaction) {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    if (swipeRefresh != null) {
                        swipeRefresh.setRefreshing(false);
                    }
                    repeatEnabled = true;
                    refreshing = false;


                    // A null result only resets the flags above.
                    if(transaction != null) {
                        setupRepeatButton(transaction);
                        // Completed, failed and refunded transactions are final, so pull to
                        // refresh is turned off for them and on for any other status.
                        if ("COMPLETED".equals(transaction.getTransactionStatus()) || "FAILED".equals(transaction.getTransactionStatus())
                                || "REFUND".equals(transaction.getTransactionStatus())) {
                            swipeRefresh.setEnabled(false);
                        } else {
                            swipeRefresh.setEnabled(true);
                        }

                        if (TransactionActivity.this.transaction != null && TransactionActivity.this.transaction.getTransactionStatus() != null
                                && transaction.getTransactionStatus() != null) {

                            if (!TransactionActivity.this.transaction.getTransactionStatus().equals(transaction.getTransactionStatus())) {
                                // A new status replays the progress without the first-time flag,
                                // so ProgressSequenceRunnable enters the chain midway.
                                setupProgress(transaction.getTransactionStatus(), false);
                            } else if (sequenceDone &&(!animationOne.isAnimating() || !animationTwo.isAnimating() || !animationThree.isAnimating())) {
                                if ("PROCESSING".equals(transaction.getTransactionStatus())) {
                                    if(!transaction.isPaymentRequired()) {
                                        animationOne.playAnimation();
                                    }else
                                    {
                                        animationTwo.playAnimation();
                                    }
                                } else if ("AWAITING_PAYMENT".equals(transaction.getTransactionStatus())) {
                                    animationOne.playAnimation();
                                }
                            }
                        }
                        // Extra info is redrawn only when both the old and the new text exist and
                        // differ.
                        if (TransactionActivity.this.transaction != null && TransactionActivity.this.transaction.getTransactionExtraInfo() != null && transaction.getTransactionExtraInfo() != null
                                && !TransactionActivity.this.transaction.getTransactionExtraInfo().equals(transaction.getTransactionExtraInfo())) {
                            showExtraInfo(transaction);
                        }
                        // Order summary
                        if(!orderSummaryShown){
                            // Tried on each result until one rebuild succeeds, since
                            // OrderSummaryAnimatorListener sets orderSummaryShown only then.
                            showOrderSummary(transaction);
                        }

                        // Replaced last so that every comparison above sees the previous
                        // transaction.
                        TransactionActivity.this.transaction = transaction;
                    }
                }
            });
        }
    };

    /**
     * Only a repeatable transaction shows the top bar action button; otherwise the button keeps
     * its current state, which onCreate makes hidden at first.
     */
    private void setupRepeatButton(final Transaction transaction){
        if (transaction.getTransactionRepeatable()) {

            dataHelper.getActionButton().setVisibility(View.VISIBLE);
            dataHelper.getActionButton().setText(
                    Dictionary.translate(R.string.transaction_info_repeat_button));
            dataHelper.getActionButton().setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The flag blocks further taps until something resets it; pendingRepeat lets
                    // onAuthReady run the repeat when it finds no transaction hash.
                    if (repeatEnabled) {
                        repeatEnabled = false;
                        String hash = transaction.getTransactionHash();
                        FormService.getInstance().repeatOrder(hash, BaseActivity.isNetworkAvailable());
                        Tracker.ServiceFormTracking.trackRepeatStart(new ActionTrackObject("Clicked"));
                        pendingRepeat = true;

                    }

                }
            });
        }
    }

    /**
     * Null or empty extra info leaves the container as it is. The text is parsed as HTML, and
     * tapped links open in WebviewActivity.
     */
    final void showExtraInfo(final Transaction transaction) {
        if (transaction.getTransactionExtraInfo() != null && !transaction.getTransactionExtraInfo().isEmpty()) {
            LinearLayout extraContainer = findViewById(R.id.transaction_extra_container);
            final TextView extraInfo = findViewById(R.id.transaction_extra_info);
            extraInfo.setText(Html.fromHtml(transaction.getTransactionExtraInfo()));
            extraInfo.setLinksClickable(true);
            extraInfo.setLinkTextColor(ActivityLauncher
                    .getColor(this, R.color.primary_color));
            extraInfo.setMovementMethod(new UrlClickListener() {
                @Override
                public void onUrlClick(String url) {
                    Intent intent = new Intent(WebviewActivity.createWebIntent(getBaseContext(), " ", " " , url, false));
                    startActivity(intent);
                }
            });
            extraContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Copies the summary parts of the transaction into an OrderSummary, then fades orderSection
     * out over 250 ms; OrderSummaryAnimatorListener rebuilds it once it is transparent. Without
     * orderSection nothing happens.
     */
    private void showOrderSummary(Transaction transaction) {
        OrderSummary orderSummary  = new OrderSummary();
        orderSummary.setVoucher(transaction.getVoucher());
        orderSummary.setOrderDetails(transaction.getTransactionDetails());
        orderSummary.setPaymentDetails(transaction.getTransactionPaymentDetails());
        orderSummary.setCashbackOrderDetail(transaction.getTransactionCashback());
        orderSummary.setAdditionalDetails(transaction.getTransactionAdditionalDetails());

        if(orderSection != null) {

            orderSection.animate().alpha(0.0f).setDuration(250).setListener(new OrderSummaryAnimatorListener(this, this, orderSummary, transaction)).start();
        }
    }

    /**
     * The permission check may defer the download, but the click is tracked right away.
     */
    private void onDownloadClicked(final Transaction transaction, View view) {
        checkDownloadPermission(transaction);
        trackDownloadClick(transaction);
    }

    /**
     * The last listener of each progress run calls this in both single-step and three-step mode.
     * It records the status, turns on the scroll bar that onCreate turned off, and marks the run
     * done.
     */
    final void onProgressFinished(String status) {
        lastStatus = status;
        scrollView.setVerticalScrollBarEnabled(true);
        sequenceDone = true;
    }

    /**
     * A null event, or one with a null or empty message, gets the translated fallback text
     * instead.
     */
    private void showStoreError(EventMessage event) {
        repeatEnabled = true;
        String message;
        if (event == null  || (event.getMessage() == null || event.getMessage().isEmpty())) {
            message = Dictionary
                    .translate(R.string.mcd_not_avaiable);
        } else {
            message = event.getMessage();
        }
        MessageDialogs.show(this, message);
    }

    /**
     * Orders again using the repeat data held by FormService and the current transaction's service
     * key.
     */
    private void repeatOrder() {
        RepeatOrder repeatOrder = FormService.getInstance().repeatOrder;
        FormService.getOrderSummary(this, false, transaction.getTransactionServiceKey(), repeatOrder.getJsonForReapeat(), "",
                BaseActivity.isNetworkAvailable(), true, new DynamicUrl());
    }

    /**
     * ACTION_SENDTO with a bare mailto: URI limits the chooser to email apps. The subject is the
     * translated subject, a space, then the transaction code.
     */
    private void sendEmail(String address, String transactionCode) {

        Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
        emailIntent.setData(Uri.parse("mailto:"));
        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{address});
        emailIntent.putExtra(Intent.EXTRA_SUBJECT,
                Dictionary.translate(R.string.contact_us_email_subject) + " " + transactionCode);

        startActivity(Intent.createChooser(emailIntent,
                Dictionary.translate(R.string.contact_us_email_share_title)));
    }

    /**
     * Redraws the progress for status, and passes firstTime on to decide whether the chain starts
     * at its first step. The switch maps status to progressStatus plus animation files and texts.
     * AWAITING_PAYMENT gives 1; PROCESSING gives 2 and COMPLETED gives 3 when payment is required,
     * and both give 5 when it is not. REFUND gives 4, FAILED gives 0 and anything else gives -1.
     * Only 1 to 3 use the three-step chain. status must not be null, because a switch on a null
     * String throws.
     */
    private void setupProgress(final String status, final boolean firstTime) {
        sequenceDone = false;

        progressBarOne = findViewById(R.id.transactions_line_one);
        progressBarTwo = findViewById(R.id.transactions_line_two);
        final LinearLayout firstBackground = findViewById(R.id.transactions_loading_three_background);
        final LinearLayout secondBackground = findViewById(R.id.transactions_loading_one_background);
        animationThree = findViewById(R.id.transactions_loading_three);
        animationTwo = findViewById(R.id.transactions_loading_two);
        animationOne = findViewById(R.id.transactions_loading_one);
        final LinearLayout layoutOne = findViewById(R.id.transactions_loading_one_container);
        final LinearLayout layoutTwo = findViewById(R.id.transactions_loading_two_container);
        final LinearLayout layoutThree = findViewById(R.id.transactions_loading_three_container);
        final TextView textViewOne = findViewById(R.id.transactions_text_one);
        final TextView textViewTwo = findViewById(R.id.transactions_text_two);
        final TextView textViewThree = findViewById(R.id.transactions_text_three);
        final TextView infoText = findViewById(R.id.transaction_info);
        TextView progressLabel = findViewById(R.id.transaction_progress_title);
        progressLabel.setText(Dictionary.translate(R.string.transaction_progress_label));

        String statusTextOne = Dictionary.translate(R.string.transaction_progress_processing);
        // Stays empty for the cases that never set it; statusTextThree is always the completed
        // text.
        String statusTextTwo = "";
        String statusTextThree = Dictionary.translate(R.string.transaction_progress_completed);
        final int progressStatus;

        switch (status) {
            case "AWAITING_PAYMENT":
                animationOne.setAnimation("transaction_load_animation.json");
                progressStatus = 1;
                statusTextOne = Dictionary.translate(R.string.transaction_progress_confirm_payment);
                statusTextTwo = Dictionary.translate(R.string.transaction_progress_processing);
                infoText.setText(Dictionary.translate(R.string.transaction_info_confirm_payment));
                break;
            case "PROCESSING":
                // Here and in the later cases, isPaymentRequired is read from the transaction
                // field, which still holds the previous transaction when transactionCallback calls
                // this.
                if(!transaction.isPaymentRequired()){
                    animationTwo.setAnimation("transaction_load_animation.json");
                    progressStatus = 5;
                    statusTextOne = "";
                    statusTextTwo = Dictionary.translate(R.string.transaction_progress_processing);
                    infoText.setText("");
                }else
                {
                    animationOne.setAnimation("transaction_check_animation.json");
                    animationTwo.setAnimation("transaction_load_animation.json");
                    progressStatus = 2;
                    statusTextOne = Dictionary.translate(R.string.transaction_progress_paid);
                    statusTextTwo = Dictionary.translate(R.string.transaction_progress_processing);
                    infoText.setText(Dictionary.translate(R.string.transaction_info_processing));
                }
                break;
            case "COMPLETED":
                if(!transaction.isPaymentRequired()){
                    animationTwo.setAnimation("transaction_ckeck_no_payment.json");
                    progressStatus = 5;
                    // A service key containing a particular lowercase marker gets the general
                    // completed texts; any other key gets the loan texts.
                    if(transaction != null && transaction.getTransactionServiceKey() != null && transaction.getTransactionServiceKey().toLowerCase().contains("mondia"))
                    {
                        statusTextTwo = Dictionary.translate(R.string.transaction_progress_processed);
                        infoText.setText(Dictionary.translate(R.string.transaction_info_completed));
                    }else
                    {
                        statusTextTwo = Dictionary.translate(R.string.transaction_completed_loans);
                        infoText.setText(Dictionary.translate(R.string.transaction_info_completed_loans));
                    }
                }else
                {
                    animationOne.setAnimation("transaction_check_animation.json");
                    animationTwo.setAnimation("transaction_check_animation.json");
                    animationThree.setAnimation("transaction_check_animation.json");
                    // All three check animations play at 1.2x speed, since the completed chain
                    // runs all three in turn.
                    animationOne.setSpeed(1.2f);
                    animationTwo.setSpeed(1.2f);
                    animationThree.setSpeed(1.2f);
                    progressStatus = 3;
                    statusTextOne = Dictionary.translate(R.string.transaction_progress_paid);
                    statusTextTwo = Dictionary.translate(R.string.transaction_progress_processed);
                    infoText.setText(Dictionary.translate(R.string.transaction_info_completed));
                }
                break;
            case "REFUND":
                animationTwo.setAnimation("transaction_refunded_animation.json");
                progressStatus = 4;
                statusTextTwo = Dictionary.translate(R.string.transaction_progress_refunded);
                String refundedText = Dictionary.translate(R.string.transaction_info_refunded);

                // With a customer service email configured, the address is appended after a space
                // and made tappable to start an email; otherwise only the translated text is
                // shown.
                if(SettingsController.getInstance().getApiCountry() != null){
                    final String csEmail = SettingsController.getInstance().getApiCountry().getCSEmail();
                    if (csEmail != null && !csEmail.isEmpty()) {
                        ClickableSpan clickableSpan = new ClickableSpan() {
                            @Override
                            public void onClick(View textView) {
                                sendEmail(csEmail, orderHash);
                            }

                            @Override
                            public void updateDrawState(TextPaint ds) {
                                super.updateDrawState(ds);
                                ds.setUnderlineText(false);
                                ds.setColor(getResources().getColor(R.color.primary_color));
                            }
                        };
                        // start skips the space, so the span covers only the address. Example: a
                        // 20-character text and a 15-character address give a 36-character string,
                        // with the span running from 21 to 36.
                        int start = refundedText.length() + 1;
                        refundedText = Dictionary.translate(R.string.transaction_info_refunded) + ' ' + csEmail;
                        SpannableString sb = new SpannableString(refundedText);
                        sb.setSpan(clickableSpan, start, refundedText.length(), 0);
                        infoText.setText(sb);
                        // LinkMovementMethod is what makes the ClickableSpan react to taps.
                        infoText.setMovementMethod(LinkMovementMethod.getInstance());
                    } else {
                        infoText.setText(refundedText);
                    }
                }else
                {
                    infoText.setText(refundedText);
                }

                break;
            case "FAILED":
                animationTwo.setAnimation("transaction_failed_animation.json");
                progressStatus = 0;
                if(!transaction.isPaymentRequired()){
                    statusTextTwo = Dictionary.translate(R.string.transaction_failed_loans);
                    infoText.setText(Dictionary.translate(R.string.transaction_info_failed_loans));
                }else
                {
                    statusTextTwo = Dictionary.translate(R.string.transaction_progress_failed);
                    infoText.setText(Dictionary.translate(R.string.transaction_info_failed));
                }
                break;
            default:
                progressStatus = -1;
                statusTextTwo = Dictionary.translate(R.string.transaction_progress_processing);
                infoText.setText(Dictionary.translate(R.string.transaction_info_processing));
                break;
        }

        textViewOne.setText(statusTextOne);
        textViewTwo.setText(statusTextTwo);
        textViewThree.setText(statusTextThree);

        // Single-step mode covers 0, 4, 5 and -1. Everything but the second step is set INVISIBLE,
        // which keeps its layout space, and animationTwo plays alone. Its listener picks the label
        // color (0 errors, 4 primary, 5 old primary, -1 light gray) and ends the run with
        // onProgressFinished.
        if (progressStatus != 1 && progressStatus != 2 && progressStatus != 3) {
            progressLabel.setVisibility(View.GONE);
            secondBackground.setVisibility(View.INVISIBLE);
            firstBackground.setVisibility(View.INVISIBLE);
            layoutOne.setVisibility(View.INVISIBLE);
            layoutThree.setVisibility(View.INVISIBLE);


            progressBarOne.setVisibility(View.INVISIBLE);
            progressBarTwo.setVisibility(View.INVISIBLE);

            textViewOne.setVisibility(View.INVISIBLE);
            textViewThree.setVisibility(View.INVISIBLE);
            // Dropping the old listeners keeps an earlier three-step chain from reacting to this
            // playback.
            animationTwo.removeAllAnimatorListeners();
            animationTwo.addAnimatorListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    ObjectAnimator anim = ObjectAnimator.ofInt(textViewTwo, textColorProperty, ActivityLauncher.getColor(getApplicationContext(), progressStatus == 0 ? R.color.errors : (progressStatus == 4 ? R.color.primary_color : (progressStatus == 5 ? R.color.old_primary_color : R.color.gray_light))));
                    anim.setDuration(1000);
                    anim.setEvaluator(new ArgbEvaluator());
                    anim.setInterpolator(new AccelerateDecelerateInterpolator());
                    anim.start();
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    onProgressFinished(status);
                }
            });
            animationTwo.playAnimation();
        } else {
            layoutOne.setVisibility(View.VISIBLE);
            layoutThree.setVisibility(View.VISIBLE);
            secondBackground.setVisibility(View.VISIBLE);
            firstBackground.setVisibility(View.VISIBLE);

            progressBarOne.setVisibility(View.VISIBLE);
            progressBarTwo.setVisibility(View.VISIBLE);

            textViewOne.setVisibility(View.VISIBLE);
            textViewThree.setVisibility(View.VISIBLE);
            progressLabel.setVisibility(View.VISIBLE);
            // Three-step mode: every step is made visible, and ProgressSequenceRunnable is posted
            // 200 ms later on this thread's looper to run the chain.
            new Handler().postDelayed(new ProgressSequenceRunnable(this, layoutTwo, layoutThree, progressStatus, status, textViewOne, layoutOne, firstTime, textViewTwo, textViewThree), 200);
        }
    }

    /**
     * Below API 33 the download needs WRITE_EXTERNAL_STORAGE. The transaction is stored first
     * because permissionListener continues from the field. From API 33, and when the permission is
     * already held, the request goes straight on.
     */
    public void checkDownloadPermission(final Transaction transaction) {
        if (Build.VERSION.SDK_INT < 33 && !PermissionHelper.INSTANCE.hasPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            this.transaction = transaction;

            PermissionHelper.INSTANCE.requestPermission(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Dictionary.translate(R.string.download_receipt_permission_explanation),
                    Dictionary.translate(R.string.ok),
                    Dictionary.translate(R.string.cancel), permissionListener,
                    permissionCallback);
        } else {
            requestReceipt(transaction);
        }
    }

    @Override
    protected ViewGroup getRootContainer() {
        return orderSection;
    }

    public void setupDownloadButton(Transaction transaction) {
        // When the transaction cannot be downloaded, the click listener is cleared as well as the
        // button hidden, so no stale transaction stays attached.
        if (transaction.canDownload()) {
            downloadReceiptButton.setVisibility(View.VISIBLE);
            downloadReceiptButton.setOnClickListener(view -> onDownloadClicked(transaction, view));
        } else {
            downloadReceiptButton.setVisibility(View.GONE);
            downloadReceiptButton.setOnClickListener(null);
        }
    }

    /*
     * 
     * Tracking
     */
    @Override
    public String getTrackingCategory() {
        return "wallet_transactions";
    }

    @Override
    public String getTrackingLabel() {
        return "wallet_transactions";
    }

    @Override
    public String getActivityName() {
        return TransactionActivity.class.getSimpleName();
    }

    /**
     * Initialize the download receipt
     */
    public void requestReceipt(Transaction transaction) {
        // The receipt is fetched by transaction hash; receiptCallback hides the loading dialog
        // shown here on either outcome.
        showLoading(false);
        FormPresenter.downloadReceipt(GaltetiaOneApp.getAppContext(), transaction.getTransactionHash(), receiptCallback);
    }

    /**
     * callback to check download receipt status
     */
    private final ResultCallback<DownloadData, GaltetiaOneErrorResponse> receiptCallback = new ResultCallback<DownloadData, GaltetiaOneErrorResponse>() {
        @Override
        public void onError(GaltetiaOneErrorResponse error) {
            // Besides hiding the dialog, an error resets the same refresh and repeat state as a
            // failed transaction fetch.
            hideLoadingDialog();
            refreshing = false;

            repeatEnabled = true;
            if (infoLoading != null) {
                infoLoading.cancelAnimation();
                infoLoading.setVisibility(View.GONE);
            }
            if (swipeRefresh != null) {
                swipeRefresh.setRefreshing(false);
            }
        }

        @Override
        public void onSuccess(final DownloadData result) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    hideLoadingDialog();
                    // Both name arguments use the held transaction's service type name, and the
                    // file name is built from the downloaded content.
                    ReceiptHelper.INSTANCE.showReceipt(TransactionActivity.this, result.content,
                            transaction.getTransactionServiceTypeName(),
                            transaction.getTransactionServiceTypeName(),
                            ReceiptHelper.INSTANCE.buildFileName(result.content));
                }
            });
        }
    };

    /**
     * send tracking data
     */
    void trackDownloadClick(Transaction transaction) {
        BaseTrackObject object = new ActionTrackObject("Clicked");
        object.addSubCategory("Button - DownloadReceipt");
        object.addCustomParameter("service_type", transaction.getTransactionServiceTypeName());
        object.addCustomParameter("service_key", transaction.getTransactionServiceKey());
        object.addCustomParameter("transaction_hash", transaction.getTransactionHash());
        Tracker.TransactionTracking.trackTransaction(object);
    }

    @Override
    public void onAuthReady(RefreshCallback callback) {
        // The base class gets its own refresh callback in place of the one passed in. On refresh
        // it fetches the held transaction again by hash; only when no hash is held does a pending
        // repeat run, and then the flag is cleared.
        super.onAuthReady(new RefreshCallback() {

            @Override
            public void onRefresh() {
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        if(transaction !=null && transaction.getTransactionHash() != null) {
                            FormPresenter.fetchTransaction(GaltetiaOneApp.getAppContext(), transaction.getTransactionHash(), transactionCallback);
                        }else if (pendingRepeat) {
                            repeatOrder();
                            pendingRepeat = false;
                        }
                    }
                });
            }
        });
    }

    @Override
    protected void onReconnected() {
        // Fetches again after reconnecting only when no swipe or onStart fetch is in flight and a
        // hash is known. infoLoading plays at 3x speed until transactionCallback.onError or
        // OrderSummaryAnimatorListener hides it.
        if (!refreshing) {
            if (!swipeRefresh.isRefreshing()) {
                if(transaction != null && transaction.getTransactionHash() != null) {
                    infoLoading.setVisibility(View.VISIBLE);
                    infoLoading.setSpeed(3f);
                    infoLoading.playAnimation();
                    FormPresenter.fetchTransaction(GaltetiaOneApp.getAppContext(), transaction.getTransactionHash(), transactionCallback);
                }
            }
        }
    }

    /**
     * EventBus delivers this on the main thread. The code is matched against the three constants
     * above; a null event or any other code does nothing. Not possible re-enables repeat and shows
     * the event message. A new transaction starts repeatOrder, and a store error shows an error
     * dialog; those two are tracked with the event's error, if any.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleStoreEvent(final EventMessage event) {
        ActionTrackObject trackObject = new ActionTrackObject("Validated");
        if (event != null) {
            switch (event.getCode()) {
                case NOT_POSSIBLE:
                    repeatEnabled = true;
                    MessageDialogs.show(this, event.getMessage());
                    break;
                case NEW_TRANSACTION:
                    repeatOrder();
                    Tracker.ServiceFormTracking.trackRepeat(trackObject, null);
                    break;
                case STORE_ERROR:
                    showStoreError(event);
                    Tracker.ServiceFormTracking.trackRepeat(trackObject, event.getError() != null ? event.getError() : null);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Only the top bar's close button ends the activity; any other view using this listener is
        // ignored.
        if (v.equals(dataHelper.getCloseButton())) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in onCreate.
        BroadcastHelper.getInstance(this).unregister(messageReceiver);
        super.onDestroy();
    }
    

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Dagger's AndroidInjection has to run before super.onCreate.
        AndroidInjection.inject(this);
        super.onCreate(savedInstanceState);

        // API level 23 is required to change the statusBar color and to appear the dark icons.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && getWindow() != null) {
            // Change the statusBar color.
            getWindow().setStatusBarColor(ActivityLauncher
                    .getColor(this, R.color.backgrounds));

            // API 30 and above set the light status bar appearance through WindowInsetsController;
            // older versions use the system UI flag on the decor view.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                WindowInsetsController controller = getWindow().getInsetsController();
                if (controller != null) {
                    // Use dark status bar icons
                    controller.setSystemBarsAppearance(
                            WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS,
                            WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS);
                }
            } else {
                View view = getWindow().getDecorView();
                if (view != null) {
                    // Use dark status bar icons
                    view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                }
            }

        }

        // Receives order status pushes while this activity exists, until onDestroy unregisters the
        // receiver.
        BroadcastHelper.getInstance(this).registerReceiver(messageReceiver, new IntentFilter("FirebaseMessagingOrder"));

        setContentView(R.layout.activity_transaction);


        downloadReceiptButton = findViewById(R.id.download_receipt);
        ((TextView) downloadReceiptButton.findViewById(R.id.download_receipt_text))
                .setText(Dictionary.translate(R.string.download_receipt));

        View topView = findViewById(R.id.top_bar);
        // dataHelper comes from BaseActivity; the action button starts hidden until
        // setupRepeatButton shows it.
        dataHelper = new TopBarView(topView, "inverse", this);
        dataHelper.getActionButton().setVisibility(View.GONE);
        dataHelper.getTitleView().setText(Dictionary
                .translate(R.string.my_previous_transactions));
        dataHelper.getTitleView().setTextColor(ActivityLauncher.getColor(this, android.R.color.black));
        dataHelper.getCloseButton().setImageDrawable(DrawableUtils.tintDrawable(R.drawable.icon_close,
                android.R.color.black, true));
        
        
        scrollView = findViewById(R.id.transaction_container);
        orderSection = findViewById(R.id.transaction_order_section);
        // The scroll bar stays off until onProgressFinished turns it on.
        scrollView.setVerticalScrollBarEnabled(false);

        swipeRefresh = findViewById(R.id.swipe_transaction_detail_container);
        swipeRefresh.setRefreshing(false);
        swipeRefresh
                .setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

                    @Override
                    public void onRefresh() {
                        // If no transaction is held, the call throws, and the catch clears the
                        // flag and stops the spinner.
                        refreshing = true;
                        try {
                            FormPresenter.fetchTransaction(GaltetiaOneApp.getAppContext(), 
                                    transaction.getTransactionHash(),
                                    transactionCallback);
                        } catch (Exception e) {
                            refreshing = false;
                            swipeRefresh.setRefreshing(false);
                        }
                    }
                });

        // The transaction arrives as JSON under bundleTransaction. Any exception inside is
        // swallowed; when parsing fails, transaction stays null and onStart draws no progress.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            String string = bundle.getString("bundleTransaction");
            if (string != null && !string.isEmpty()) {
                try {
                    Gson gson = new Gson();
                    transaction = GsonInstrumentation.fromJson(gson, string, Transaction.class);
                    if (transaction != null) {
                        dataHelper.getTitleView().setText(transaction
                                .getTransactionServiceTypeName());
                        
                        FormService.serviceType = transaction
                                .getTransactionServiceTypeName();
                        
                        ((TextView) findViewById(R.id.transaction_info))
                                .setText(Dictionary
                                        .translate(R.string.transaction_info_label));

                        TextView code = findViewById(R.id.transaction_code);
                        // The static orderHash keeps the hash for push matching, the refund email
                        // and the copy action.
                        orderHash = transaction.getTransactionHash();
                        code.setText(transaction.getTransactionHash());
                        code.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                DrawableUtils.copyToClipboard(
                                        TransactionActivity.this,
                                        orderHash,
                                        "",
                                        Dictionary
                                                .translate(R.string.order_reference_copied));

                            }
                        });
                        setupRepeatButton(transaction);
                        
                        // Unlike showExtraInfo, this first setup also sets the label and a
                        // tap-to-copy action, and ignores failures when opening a link.
                        if(transaction.getTransactionExtraInfo() != null && !transaction.getTransactionExtraInfo().isEmpty()) {
                            LinearLayout extraContainer = findViewById(R.id.transaction_extra_container);
                            TextView extraLabel = findViewById(R.id.transaction_extra_label);
                            extraLabel.setText(Dictionary.translate(R.string.transaction_extra_info_label));
                            final TextView extraInfo = findViewById(R.id.transaction_extra_info);
                            extraInfo.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    DrawableUtils.copyToClipboard(
                                            TransactionActivity.this,
                                            transaction.getTransactionExtraInfo(),
                                            "",
                                            Dictionary
                                                    .translate(R.string.order_reference_copied));

                                }
                            });
                            extraInfo.setText(Html.fromHtml(transaction.getTransactionExtraInfo()));
                            extraInfo.setLinksClickable(true);
                            extraInfo.setLinkTextColor(ActivityLauncher
                                    .getColor(this, R.color.primary_color));
                            extraInfo.setMovementMethod(new UrlClickListener() {
                                @Override
                                public void onUrlClick(String url) {
                                    try {
                                        Intent intent = new Intent(WebviewActivity.createWebIntent(getBaseContext(), " ", " ", url, false));
                                        startActivity(intent);
                                    }catch (Exception e)
                                    {
                                    }

                                }
                            });
                            extraContainer.setVisibility(View.VISIBLE);
                        }


                        infoLoading = findViewById(R.id.transaction_info_loading);
                        infoLoading.setSpeed(3f);

                    }
                } catch (Exception e) {
                }
            }

        }

        // Registered during onCreate, because activity result launchers must be registered before
        // the activity is started.
        permissionCallback = PermissionHelper.INSTANCE.registerPermissionLauncher(this,
                permissionListener);

    }


    @Override
    protected void onStart() {
        super.onStart();
        repeatEnabled = true;
        // Until a run has finished, each start redraws the progress as a first setup and fetches
        // the transaction again. After that, a status push that launched this activity is handled.
        // It is fetched only when the push's hash matches orderHash ignoring case and its status
        // differs from lastStatus. Example: with lastStatus PROCESSING, a COMPLETED push fetches
        // and a PROCESSING push does not.
        if (!sequenceDone && transaction != null && transaction.getTransactionStatus() != null && !transaction.getTransactionStatus().isEmpty()) {

            setupProgress(transaction.getTransactionStatus(), true);

            refreshing = true;
            FormPresenter.fetchTransaction(GaltetiaOneApp.getAppContext(), transaction.getTransactionHash(), transactionCallback);
        }else if(getIntent() != null && getIntent().getExtras() != null) {
            Logger4.log("A4S  OneMessagingService", "Success getExtras receive " + getIntent().getExtras());
            final Bundle messageBundle = getIntent().getExtras().getBundle("bundleData");
            if (messageBundle != null) {
                Logger4.log("A4S  OneMessagingService", "Success messageBundle receive " + messageBundle);
                // This local orderHash shadows the static field, which is why the comparison below
                // names TransactionActivity.orderHash.
                String orderHash = messageBundle.getString("order_hash");
                String newStatus = messageBundle.getString("order_status");
                Logger4.debug("SUCCESS ON RECEIVE:", orderHash + " -- " + newStatus);

                if (TransactionActivity.orderHash != null && orderHash != null && TransactionActivity.orderHash.toUpperCase().equals(orderHash.toUpperCase())) {
                    if (lastStatus != null && !lastStatus.equals(newStatus)) {
                        FormPresenter.fetchTransaction(GaltetiaOneApp.getAppContext(), orderHash, transactionCallback);
                    }
                }
                // Removing the bundle keeps a later onStart from handling the same push again.
                getIntent().removeExtra("bundleData");
            }
        }
    }

    /**
     * Uses the same matching as the push branch of onStart, for pushes broadcast while the
     * activity exists. A null status in the push differs from any lastStatus, so it triggers a
     * fetch.
     */
    private final BroadcastReceiver messageReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            Logger4.log("A4S  OneMessagingService", "Success receive "  );
            if( intent != null && intent.getExtras() != null) {
                Logger4.log("A4S  OneMessagingService", "Success getExtras receive " + intent.getExtras());
                final Bundle messageBundle = intent.getExtras().getBundle("bundleData");
                if (messageBundle != null) {
                    Logger4.log("A4S  OneMessagingService", "Success messageBundle receive " + messageBundle);
                    String orderHash = messageBundle.getString("order_hash");
                    String newStatus = messageBundle.getString("order_status");
                    Logger4.debug("SUCCESS ON RECEIVE:", orderHash + " -- " + newStatus);

                    if (TransactionActivity.orderHash != null && orderHash != null && TransactionActivity.orderHash.toUpperCase().equals(orderHash.toUpperCase())) {
                        if (lastStatus != null && !lastStatus.equals(newStatus)) {
                            FormPresenter.fetchTransaction(GaltetiaOneApp.getAppContext(), orderHash, transactionCallback);
                        }
                    }
                }
            }
        }
    };
}
