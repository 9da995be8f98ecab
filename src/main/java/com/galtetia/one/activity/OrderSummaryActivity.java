/*
 * Shows the checkout screen where a captured order is reviewed, a payment method is picked from a
 * bottom sheet, a voucher or the amount can be edited in a dialog, and the order is submitted. A
 * submit tap runs submitOrder, which updates the JSON form payload, starts fraud profiling and
 * then calls submitPayment. submitPayment either reopens the sheet, starts one-touch enrolment,
 * asks for login, or starts payment through FormService. The resulting webPaymentCallback opens a
 * webview or the confirmation screen. The order summary and formPayloadJson are shared state that
 * the voucher, payment and reload paths all rewrite. Three static flags carry pending-payment,
 * skip-refresh and pending-login state across resumes and across instances.
 */
package com.galtetia.one.activity;

import app.core.Tracker;
import app.core.FormPresenter;
import app.core.FormService;
import app.core.EventMessage;
import dagger.android.AndroidInjection;
import app.core.ActivityLauncher;
import app.core.SessionManager;
import app.core.DrawableUtils;
import app.core.DynamicFormManager;
import app.core.FormFieldView;
import app.core.FormEvent2;
import app.core.FraudSessionProvider;
import app.core.ImageLoader;
import app.core.ImageOptions;
import app.core.LayoutCleaner;
import app.core.Resource;
import app.core.MessageDialogs;
import app.core.OrderSummaryData;
import app.core.OrderSummaryViews;
import app.core.PaymentCallback;
import app.core.PreferenceStore;
import app.core.RefreshCallback;
import app.core.ReferralApi;
import app.core.ResultCallback;
import app.core.ResponseStatus;
import app.core.TimestampUtils;
import app.core.TopBarView;
import app.core.VoucherInputView;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.galtetia.one.GaltetiaOneApp;
import com.galtetia.one.controller.SettingsController;
import com.galtetia.one.marketplace.mvvm.data.models.BalanceModel;
import com.galtetia.one.marketplace.mvvm.presentation.views.activity.OrderConfirmation;
import com.galtetia.one.marketplace.mvvm.presentation.views.forms.FormPayload;
import com.galtetia.one.model.DynamicUrl;
import com.galtetia.one.model.EnrolmentUrl;
import com.galtetia.one.model.GaltetiaOneErrorResponse;
import com.galtetia.one.model.OrderSummary;
import com.galtetia.one.model.PaymentMethodDetail;
import com.galtetia.one.model.form.FormContainer;
import com.galtetia.one.tracking.trackObjects.BaseTrackObject;
import com.galtetia.one.tracking.trackObjects.CurrencyTrackObject;
import com.galtetia.one.ui.components.ExtendedRadioGroup;
import com.galtetia.one.ui.i18n.Dictionary;
import com.my.galtetia.MyGaltetiaError;
import com.my.galtetia.authorization.data.model.AuthorizationCallBack;
import com.newrelic.agent.android.instrumentation.GsonInstrumentation;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.dalsalio.TrustDefender.TMXProfilingHandle;

import javax.inject.Inject;

import kotlin.Unit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * Final step before a service's payment is done.
 * Displays the data captured from the user in the previous screens in a single screen for confirmation
 * and submits the order.
 */
@Instrumented
public class OrderSummaryActivity extends BaseActivity
    implements View.OnClickListener {

    /**
     * Set just before startPayment and cleared by each webPaymentCallback method and by onCreate.
     * While it is true, onResume keeps the submit button disabled and shows loading. It is static,
     * so it outlives a single activity instance.
     */
    private static boolean isWebPaymentPending = false;
    /**
     * Set after a payment or enrolment error and cleared by a successful authorization, before a
     * login, or when the next auth refresh consumes it. While it is true, onResume does not
     * re-enable the submit button, and one refresh in onAuthReady returns without reloading the
     * summary.
     */
    private static boolean resumeSkipRefresh = false;
    /**
     * Set before SessionManager.login. It is cleared by a failed login, or by onResume after that
     * method has shown the loading state for the return from login.
     */
    private static boolean pendingAuthRedirect = false;

    /**
     * Filled by AndroidInjection.inject at the start of onCreate. That call must come before
     * loadOrderSummary, because loadOrderSummary calls refreshBalance, which uses this model.
     */
    @Inject
    OrderSummaryData balanceViewModel;

    @Override
    public String getActivityName() {
        return "OrderSummaryActivity";
    }

    @Override
    public String getTrackingCategory() {
        return "checkout";
    }

    @Override
    public String getTrackingLabel() {
        // serviceTitle and serviceKey are only set once loadOrderSummary reads the bundle. Before
        // that, string concatenation yields "checkout/null/null".
        return "checkout/" + serviceTitle + "/" + serviceKey;
    }

    /**
     * Built in loadOrderSummary in edit mode from FormService's service form and the parsed
     * payload. It supplies the amount field for the dialog and receives updatePayload whenever the
     * voucher changes.
     */
    private DynamicFormManager paymentForm;
    private String serviceKey;
    private String serviceTitle;
    private String dialogTitle;
    private String orderAmount;
    /**
     * An empty string means no voucher is applied. updateVoucherViews and the remove path both
     * branch on this emptiness.
     */
    private String voucherCode = "";
    private AppCompatTextView summaryLinkView;
    AppCompatImageView selectedPaymentIcon;
    TextView selectedPaymentLabel;
    LinearLayout selectedPaymentIconContainer;
    LinearLayout bottomSheetContainer;
    ExtendedRadioGroup paymentRadioGroup;
    LinearLayout selectedPaymentContainer;
    LinearLayout bottomSheetView;
    BottomSheetBehavior bottomSheetBehavior;
    View bottomSheetBackgroundLayer;
    public boolean isLoggedIn;
    /**
     * JSON form of a FormPayload. Every change parses it, edits the object and serializes it
     * again, so it always holds the latest voucher and payment method id.
     */
    private String formPayloadJson;
    private Bundle savedExtras;
    private DynamicUrl redirectUrl;
    private OrderSummary orderSummary;
    /**
     * Holds the tag of the checked radio button, "enrolled" or "new" followed by the method id. It
     * stays empty until a method is chosen, and hasSelectedPaymentMethod tests only that
     * emptiness.
     */
    public String selectedPaymentMethod = "";
    /**
     * initialPreferredChecked is raised just before the first enrolled button is checked in code,
     * so onEnrolledButtonChecked treats that check as automatic. Any later check sets
     * userSelectedNewPayment, which chooses trackDifferentMethod over trackSameMethod.
     */
    private boolean userSelectedNewPayment = false;     private boolean initialPreferredChecked = false;
    /**
     * Assigned in onCreate. Inner callbacks use it as the click listener and as the context for
     * inflating views and loading images.
     */
    private OrderSummaryActivity selfActivity;
    private Button submitButton;
    private FormFieldView voucherView;
    private VoucherInputView voucherInput;
    /**
     * The most recent dialog built by showVoucherDialog. Both dialog buttons dismiss through this
     * field.
     */
    private AlertDialog alertDialog;
    private LinearLayout voucherContainer;
    private TextView addVoucherView;
    private TextView changeVoucherButton;
    private TextView removeVoucherView;
    private TextView voucherValueView;
    private ViewGroup contentContainer;
    private AppBarLayout appBarLayout;

    /**
     * Returns the content view looked up in onCreate, so it is null until setContentView has run
     * there.
     */
    @Override
    protected ViewGroup getRootContainer() {
        return contentContainer;
    }

    /**
     * Handed to FormService.startPayment. Each method first clears isWebPaymentPending, so the
     * next onResume may re-enable the submit button.
     */
    private final PaymentCallback webPaymentCallback = new PaymentCallback() {
        @Override
        public void onError(GaltetiaOneErrorResponse errorResponse) {
            isWebPaymentPending = false;
            // Setting the skip flag stops the following resume from re-enabling submit and stops
            // one auth refresh from reloading. The lambda passes the authorization outcome on to
            // onAuthorizationResult.
            resumeSkipRefresh = true;

            showApiError(errorResponse, authed -> {
                onAuthorizationResult(authed);
                return null;
            });
        }

        @Override
        @SuppressLint("RestrictedApi")
        public void onCheckout(Bundle data) {
            isWebPaymentPending = false;

            Intent webviewIntent = new Intent(GaltetiaOneApp.getAppContext(), WebviewActivity.class);
            // The redirect target and the raw selection tag are written into the bundle the caller
            // passed in, and then the webview is opened for result. The request code 3333 matches
            // the check in onActivityResult.
            data.putParcelable("redirect_after_success", redirectUrl);
            data.putString("bundleOrderPaymentMethod", selectedPaymentMethod);
            webviewIntent.putExtras(data);
            startActivityForResult(webviewIntent, 3333);

            // Tracking runs after the launch and only when the selection matches a listed method.
            // A one-touch enrolled method records same versus different choice, a one-touch method
            // that is not enrolled records an agreement attempt, and any other method records an
            // ordinary payment.
            PaymentMethodDetail payMethod = getSelectedPaymentMethodDetail();
            if (payMethod != null) {
                Tracker.PaymentTracking.INSTANCE.trackMethodSelected(payMethod.getLabel());
                if (payMethod.isOneTouchEnabled()) {
                    if (payMethod.isEnrolled()) {
                        if (userSelectedNewPayment) {
                            Tracker.PaymentTracking.INSTANCE.trackDifferentMethod();
                        } else {
                            Tracker.PaymentTracking.INSTANCE.trackSameMethod();
                        }
                    } else {
                        Tracker.PaymentTracking.INSTANCE.trackAgreementAttempt();
                    }
                } else {
                    Tracker.PaymentTracking.INSTANCE.trackOrdinaryPayment();
                }
            }
        }

        @Override
        public void onSkipCheckout(Bundle data) {
            isWebPaymentPending = false;

            // The confirmation screen is started without a request code, so onActivityResult plays
            // no part in this path. A one-touch method that is not enrolled records no tracking
            // here.
            Intent confirmIntent = new Intent(GaltetiaOneApp.getAppContext(), OrderConfirmation.class);
            data.putParcelable("redirect_after_success", redirectUrl);
            confirmIntent.putExtras(data);
            startActivity(confirmIntent);

            PaymentMethodDetail payMethod = getSelectedPaymentMethodDetail();
            if (payMethod != null) {
                if (payMethod.isOneTouchEnabled()) {
                    if (payMethod.isEnrolled()) {
                        Tracker.PaymentTracking.INSTANCE.trackMethodSelected(getSelectedPaymentMethodDetail().getLabel());
                        if (userSelectedNewPayment) {
                            Tracker.PaymentTracking.INSTANCE.trackDifferentMethod();
                        } else {
                            Tracker.PaymentTracking.INSTANCE.trackSameMethod();
                        }
                    }
                } else {
                    Tracker.PaymentTracking.INSTANCE.trackOrdinaryPayment();
                }
            }
        }
    };

    /**
     * The profiling result is ignored. Reaching this point only means profiling finished, so the
     * payment step can proceed with the payload that submitOrder prepared.
     */
    private void onProfilingResult(TMXProfilingHandle.Result result) {
        submitPayment();
    }

    /**
     * Decides whether the order may be sent now. A sheet that is expanded (3) or half-expanded (6)
     * is hidden (5) first. With no payment methods the order goes straight through. With methods
     * but no selection, the sheet is opened instead. A one-touch method that needs enrolment
     * blocks submission and starts enrolment or login. Otherwise payment starts, or login is
     * requested when no session exists.
     */
    private void submitPayment() {
        boolean allowOrderSubmit;
        if (bottomSheetBehavior != null
            && (bottomSheetBehavior.getState() == 3 || bottomSheetBehavior.getState() == 6)) {
            bottomSheetBehavior.setState(5);
        }

        String paymentMethodId;
        if (hasPaymentMethods()) {
            // No method is chosen yet, so loading is hidden and the sheet is expanded (3) so the
            // user can pick one. The order is not sent.
            if (!hasSelectedPaymentMethod()) {
                hideLoadingDialog();
                if (bottomSheetBehavior != null) {
                    bottomSheetBehavior.setState(3);
                }
                Tracker.PaymentTracking.INSTANCE.trackContinueToPayment();
                allowOrderSubmit = false;
            } else {
                paymentMethodId = getSelectedPaymentMethodId();
                // An unparsable or bare tag gives an empty id. The order is still allowed and the
                // list view is tracked.
                if (paymentMethodId.isEmpty()) {
                    allowOrderSubmit = true;
                    Tracker.PaymentTracking.INSTANCE.trackViewList();
                } else {
                    allowOrderSubmit = true;
                    for (PaymentMethodDetail payItem : orderSummary.getPaymentMethods()) {
                        // A matching one-touch method needs enrolment when it is not enrolled yet
                        // or was picked from the "new" section. For example, tag "new42" on an
                        // enrolled method with id "42" still takes this branch, while "enrolled42"
                        // does not.
                        if (payItem.getId().equals(paymentMethodId)
                            && (!payItem.isEnrolled() || hasPaymentTag("new"))
                            && payItem.isOneTouchEnabled()) {
                            if (SessionManager.isLoggedIn()) {
                                FormService manager = FormService.getInstance();
                                boolean reloadBalance = true;
                                // The value passed here under the name locale is the current
                                // network availability, and reloadBalance is always true.
                                boolean locale = BaseActivity.isNetworkAvailable();
                                ResultCallback<EnrolmentUrl, GaltetiaOneErrorResponse> callback =
                                    new ResultCallback<EnrolmentUrl, GaltetiaOneErrorResponse>() {
                                        @Override
                                        public void onSuccess(EnrolmentUrl enrolment) {
                                            // The enrolment page opens only when a non-empty URL
                                            // comes back. Otherwise nothing further happens,
                                            // because the blocked path below has already re-armed
                                            // the buttons.
                                            if (enrolment != null
                                                && !enrolment.getAgreementEnrollmentUrl().isEmpty()) {
                                                openEnrolmentUrl(enrolment.getAgreementEnrollmentUrl());
                                            }
                                        }

                                        @Override
                                        public void onError(GaltetiaOneErrorResponse errorResponse) {
                                            resumeSkipRefresh = true;
                                            showApiError(errorResponse, authed -> {
                                                onAuthorizationResult(authed);
                                                return null;
                                            });
                                        }
                                    };
                                manager.fetchEnrolmentUrl(reloadBalance, paymentMethodId, locale, callback);
                            } else {
                                // The flag makes onResume show loading when the login screen
                                // returns. onFailure clears it, so a failed login leaves no
                                // loading state behind.
                                pendingAuthRedirect = true;
                                AuthorizationCallBack authCb = new AuthorizationCallBack() {
                                    @Override
                                    public void onFailure(MyGaltetiaError error) {
                                        pendingAuthRedirect = false;
                                    }
                                    @Override
                                    public void onSuccess(JSONObject payload) {
                                    }
                                };
                                SessionManager.login(getTrackingCategory(), authCb);
                            }
                            // Any enrolment or login attempt blocks the order for now, so
                            // submission is not sent in the same pass.
                            allowOrderSubmit = false;
                        }
                    }
                }
            }
        } else {
            allowOrderSubmit = true;
        }

        if (allowOrderSubmit) {
            Gson jsonParser = new Gson();
            // The whole summary is serialized with Gson and passed to startPayment alongside the
            // form payload and the amount.
            String orderData = GsonInstrumentation.toJson(jsonParser, orderSummary, OrderSummary.class);

            if (SessionManager.isLoggedIn()) {
                // The flag is raised before startPayment, so a resume that happens before any
                // callback keeps the button disabled and shows loading.
                isWebPaymentPending = true;
                FormService.getInstance().startPayment(this, serviceKey, formPayloadJson, orderAmount, orderData, webPaymentCallback,
                        BaseActivity.isNetworkAvailable(), authCallback, false);
            } else {
                // Clearing the skip flag makes the refresh that follows login reload the summary.
                resumeSkipRefresh = false;
                pendingAuthRedirect = true;
                AuthorizationCallBack authCb = new AuthorizationCallBack() {
                    @Override
                    public void onFailure(MyGaltetiaError error) {
                        pendingAuthRedirect = false;
                    }
                    @Override
                    public void onSuccess(JSONObject payload) {
                    }
                };
                SessionManager.login(getTrackingCategory(), authCb);
            }
        } else {
            // submitOrder disabled both the top bar and the bottom button, so a blocked submission
            // must re-arm them here. The bottom button returns after the 700 ms delay.
            dataHelper.setEndButtonClickListener(selfActivity);
            enableSubmitButton(false, false);
        }
    }

    /**
     * Plain substring test on the raw tag. For example, "new42" contains "new", and a null
     * selection gives false.
     */
    private boolean hasPaymentTag(String tag) {
        return selectedPaymentMethod != null && selectedPaymentMethod.contains(tag);
    }

    /**
     * Removing the listener makes taps do nothing while a submission is in flight. The disabled
     * background only signals that state.
     */
    private void disableSubmitButton() {
        if (submitButton == null) {
            return;
        }
        submitButton.setOnClickListener(null);
        Drawable btnBg = getResources().getDrawable(com.galtetia.one.android.R.drawable.main_button_disable);
        submitButton.setBackground(btnBg);
    }

    /**
     * Restores the click listener, either at once or 700 ms later on a Handler bound to the
     * current thread's looper. skipBgUpdate keeps the current background. Every call here passes
     * false and false, so the delayed path with a background update is the one used.
     */
    private void enableSubmitButton(boolean skipBgUpdate, boolean instant) {
        if (submitButton == null) {
            return;
        }
        if (instant) {
            submitButton.setOnClickListener(selfActivity);
            if (!skipBgUpdate) {
                Drawable btnBg = getResources().getDrawable(com.galtetia.one.android.R.drawable.main_button);
                submitButton.setBackground(btnBg);
            }
        } else {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    submitButton.setOnClickListener(selfActivity);
                    if (!skipBgUpdate) {
                        Drawable btnBg = getResources().getDrawable(com.galtetia.one.android.R.drawable.main_button);
                        submitButton.setBackground(btnBg);
                    }
                }
            }, 700L);
        }
    }

    /**
     * Handed to startPayment. On success it hides loading and refetches the order summary on the
     * UI thread with an empty voucher and a new DynamicUrl. Any exception from that work is only
     * recorded to Crashlytics. On failure it just hides loading.
     */
    AuthorizationCallBack authCallback = new AuthorizationCallBack() {
        @Override
        public void onSuccess(JSONObject payload) {
            selfActivity.hideLoadingDialog();
            try {
                selfActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            FormService.fetchOrderSummary(selfActivity, true, false, true, serviceKey,
                                formPayloadJson, "", BaseActivity.isNetworkAvailable(), null, new DynamicUrl());
                        } catch (Exception e) {
                            FirebaseCrashlytics.getInstance().recordException(e);
                        }
                    }
                });
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }

        @Override
        public void onFailure(MyGaltetiaError error) {
            selfActivity.hideLoadingDialog();
        }
    };

    /**
     * With no payment methods the sheet view is set GONE (8) and nothing else is built. Otherwise
     * the scroll container gets 96 dp of bottom padding, the selected-method bar views are looked
     * up, and a radio list is built from the summary's methods. The sheet then starts hidden.
     */
    private void setupBottomSheet() {
        if (orderSummary == null || orderSummary.getPaymentMethods() == null
            || orderSummary.getPaymentMethods().isEmpty()) {
            bottomSheetView.setVisibility(8);
        } else {
            RelativeLayout scrollRoot = (RelativeLayout) findViewById(
                com.galtetia.one.android.R.id.order_summary_scroll_container);
            int bottomPadding = (int) DrawableUtils.dpToPx(96.0F);
            scrollRoot.setPaddingRelative(0, 0, 0, bottomPadding);

            selectedPaymentContainer = (LinearLayout) findViewById(
                com.galtetia.one.android.R.id.selected_payment_method_container);
            bottomSheetContainer = (LinearLayout) findViewById(com.galtetia.one.android.R.id.bottom_sheet_container);
            selectedPaymentIcon = (AppCompatImageView) findViewById(
                com.galtetia.one.android.R.id.selected_payment_method_icon);
            selectedPaymentIconContainer = (LinearLayout) findViewById(
                com.galtetia.one.android.R.id.selected_payment_method_icon_container);
            selectedPaymentLabel = (TextView) findViewById(
                com.galtetia.one.android.R.id.selected_payment_method_label);
            bottomSheetBackgroundLayer = findViewById(com.galtetia.one.android.R.id.bottomSheetBackgroundLayer);

            LayoutInflater inflater = LayoutInflater.from(selfActivity);
            View bsView = inflater.inflate(com.galtetia.one.android.R.layout.payment_method_bottom_sheet_layout, null);

            // This runs before any radio is checked, so with an empty selection it hides the icon
            // and shows the generic title. It needs the label and icon views looked up just above.
            updateSelectedPaymentMethodView();
            paymentRadioGroup = (ExtendedRadioGroup) bsView.findViewById(com.galtetia.one.android.R.id.bottomSheetRadioGroup);
            paymentRadioGroup.clearCheck();
            paymentRadioGroup.setOnCheckedChangeListener((group, id) -> onRadioGroupChecked(group, id));

            boolean hasEnrolled = false;
            boolean checkedFirst = false;
            // Each enrolled method gets a button in the preferred section, tagged "enrolled" plus
            // its id. The first one is checked in code. At that point bottomSheetBehavior is still
            // null, so its hide step is skipped, and the raised initialPreferredChecked keeps
            // userSelectedNewPayment false.
            for (PaymentMethodDetail payItem : orderSummary.getPaymentMethods()) {
                if (payItem.isEnrolled()) {
                    LinearLayout container = (LinearLayout) bsView.findViewById(
                        com.galtetia.one.android.R.id.payment_method_item_section_preferred_radio_button_container);
                    View it = inflater.inflate(com.galtetia.one.android.R.layout.payment_method_bottom_sheet_item, null);
                    RadioButton btn = (RadioButton) it.findViewById(com.galtetia.one.android.R.id.payment_method_item_radio);

                    // Both dimensions are MATCH_PARENT (-1), with 8 dp of bottom margin between
                    // items.
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-1, -1);
                    lp.bottomMargin = (int) DrawableUtils.dpToPx(8.0F);
                    AppCompatImageView icon = (AppCompatImageView) it.findViewById(
                        com.galtetia.one.android.R.id.payment_method_item_icon);

                    btn.setText(payItem.getLabel());
                    btn.setTag("enrolled" + payItem.getId());
                    btn.setOnCheckedChangeListener((button, isChecked) -> onEnrolledButtonChecked(button, isChecked));
                    // Tapping the icon checks the radio button, which then goes through the same
                    // listener as tapping the button itself.
                    icon.setOnClickListener(v -> selectEnrolledButtonOnClick(btn, v));

                    if (!checkedFirst) {
                        initialPreferredChecked = true;
                        btn.setChecked(true);
                        checkedFirst = true;
                    }

                    ImageLoader.with(selfActivity)
                        .load(payItem.getImageUrl())
                        .centerInside()
                        .into(icon);

                    it.setLayoutParams(lp);
                    container.addView(it);

                    LinearLayout preferredContainer = (LinearLayout) bsView.findViewById(
                        com.galtetia.one.android.R.id.payment_method_item_preferred_container);
                    TextView preferredTitle = (TextView) bsView.findViewById(
                        com.galtetia.one.android.R.id.payment_method_item_section_preferred_title);

                    preferredTitle.setText(Dictionary.translate(
                        com.galtetia.one.android.R.string.one_payment_touch_preferred_payment_method));
                    // The preferred section is shown (0 is VISIBLE) once any enrolled method
                    // exists.
                    preferredContainer.setVisibility(0);
                    hasEnrolled = true;
                }
            }

            // The "add new" heading appears only when a preferred section exists above it.
            if (hasEnrolled) {
                TextView newSectionTitle = (TextView) bsView.findViewById(
                    com.galtetia.one.android.R.id.payment_method_item_section_title);
                newSectionTitle.setText(Dictionary.translate(
                    com.galtetia.one.android.R.string.one_payment_touch_add_new_payment_method));
                newSectionTitle.setVisibility(0);
            }

            // Every method, enrolled or not, also gets a "new" button. An enrolled method
            // therefore appears twice, and choosing its "new" entry sends it down the enrolment
            // path in submitPayment.
            for (PaymentMethodDetail payItem : orderSummary.getPaymentMethods()) {
                LinearLayout container = (LinearLayout) bsView.findViewById(
                    com.galtetia.one.android.R.id.payment_method_item_radio_button_container);
                View it = inflater.inflate(com.galtetia.one.android.R.layout.payment_method_bottom_sheet_item, null);
                RadioButton btn = (RadioButton) it.findViewById(com.galtetia.one.android.R.id.payment_method_item_radio);

                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-1, -1);
                lp.bottomMargin = (int) DrawableUtils.dpToPx(8.0F);
                AppCompatImageView icon = (AppCompatImageView) it.findViewById(
                    com.galtetia.one.android.R.id.payment_method_item_icon);

                btn.setText(payItem.getLabel());
                btn.setTag("new" + payItem.getId());
                btn.setOnCheckedChangeListener((button, isChecked) -> onNewButtonChecked(button, isChecked));
                icon.setOnClickListener(v -> selectNewButtonOnClick(btn, v));

                ImageLoader.with(selfActivity)
                    .load(payItem.getImageUrl())
                    .centerInside()
                    .into(icon);

                it.setLayoutParams(lp);
                container.addView(it);
            }

            // The behavior has to be created after the sheet content is attached. Tapping the dim
            // layer hides the sheet and tapping the selected-method bar expands it, and the sheet
            // starts hidden (5).
            bottomSheetContainer.addView(bsView);
            selectedPaymentContainer.setVisibility(0);
            setupBottomSheetBehavior();

            bottomSheetBackgroundLayer.setOnClickListener(v -> collapseBottomSheet(v));
            selectedPaymentContainer.setOnClickListener(v -> expandBottomSheet(v));

            bottomSheetBehavior.setState(5);
        }
    }

    /**
     * Shows the sheet view and attaches BottomSheetBehavior. onSlide maps the offset from -1..1 to
     * a 0..1 alpha for the dim layer behind the sheet. For example, offset 0 gives alpha 0.5.
     * Offset -1 gives 0, which sets the layer GONE. When the layer reappears with no selection,
     * the list view is tracked.
     */
    private void setupBottomSheetBehavior() {
        bottomSheetView.setVisibility(0);
        bottomSheetBehavior = BottomSheetBehavior.from(bottomSheetView);
        bottomSheetBehavior.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onSlide(View view, float slideOffset) {
                float newScale = (slideOffset + 1.0F) / 2.0F;
                if (newScale == 0.0F) {
                    bottomSheetBackgroundLayer.setVisibility(8);
                } else if (bottomSheetBackgroundLayer.getVisibility() == 8) {
                    bottomSheetBackgroundLayer.setVisibility(0);
                    if (selectedPaymentMethod.isEmpty()) {
                        Tracker.PaymentTracking.INSTANCE.trackViewList();
                    }
                }
                bottomSheetBackgroundLayer.setAlpha(newScale);
            }

            @Override
            public void onStateChanged(View view, int state) {
            }
        });
    }

    private boolean hasPaymentMethods() {
        return orderSummary != null && orderSummary.getPaymentMethods() != null
            && !orderSummary.getPaymentMethods().isEmpty();
    }

    private boolean hasSelectedPaymentMethod() {
        return !selectedPaymentMethod.isEmpty();
    }

    /**
     * Takes the checked item's tag as the selection, refreshes the bar and hides the sheet. A null
     * group or a group with no checked item leaves the selection unchanged.
     */
    private void onRadioGroupChecked(ExtendedRadioGroup group, int checkedId) {
        if (group == null || group.getCheckedItem() == null) {
            return;
        }
        selectedPaymentMethod = group.getCheckedItem().getTag().toString();
        updateSelectedPaymentMethodView();
        if (bottomSheetBehavior != null) {
            bottomSheetBehavior.setState(5);
        }
    }

    /**
     * Handles only the check event, not the uncheck. The first call after setup consumes
     * initialPreferredChecked, and every later check counts as a user choice.
     */
    private void onEnrolledButtonChecked(CompoundButton button, boolean isChecked) {
        if (isChecked) {
            paymentRadioGroup.check(button);
            selectedPaymentMethod = button.getTag().toString();
            updateSelectedPaymentMethodView();
            if (bottomSheetBehavior != null) {
                bottomSheetBehavior.setState(5);
            }
            if (initialPreferredChecked) {
                initialPreferredChecked = false;
            } else {
                userSelectedNewPayment = true;
            }
        }
    }

    /**
     * Static, so it needs no activity state. The clicked view is not used.
     */
    private static void selectEnrolledButtonOnClick(RadioButton radio, View v) {
        radio.setChecked(true);
    }

    /**
     * A "new" button is always a user choice, so userSelectedNewPayment is set every time. The
     * sheet is hidden after the selection is stored.
     */
    private void onNewButtonChecked(CompoundButton button, boolean isChecked) {
        if (isChecked) {
            paymentRadioGroup.check(button);
            selectedPaymentMethod = button.getTag().toString();
            updateSelectedPaymentMethodView();
            bottomSheetBehavior.setState(5);
            userSelectedNewPayment = true;
        }
    }

    private static void selectNewButtonOnClick(RadioButton radio, View v) {
        radio.setChecked(true);
    }

    private void collapseBottomSheet(View v) {
        bottomSheetBehavior.setState(5);
    }

    private void expandBottomSheet(View v) {
        bottomSheetBehavior.setState(3);
    }

    /**
     * Finds the listed method whose id matches the selection and shows its label and icon with
     * Glide, scaled to fit 86×26 dp. When nothing matches, including an empty selection, the icon
     * is hidden and the generic payment title is shown.
     */
    private void updateSelectedPaymentMethodView() {
        String paymentMethodId = getSelectedPaymentMethodId();
        boolean found = false;
        for (PaymentMethodDetail payItem : orderSummary.getPaymentMethods()) {
            if (payItem.getId().equals(paymentMethodId)) {
                found = true;
                selectedPaymentLabel.setText(payItem.getLabel());
                selectedPaymentIconContainer.setVisibility(0);
                com.bumptech.glide.Glide.with(this)
                    .load(payItem.getImageUrl())
                    .apply(((ImageOptions) (new ImageOptions())
                        .override((int) DrawableUtils.dpToPx(86.0F), (int) DrawableUtils.dpToPx(26.0F)))
                        .fitCenter())
                    .into(selectedPaymentIcon);
                return;
            }
        }
        if (!found) {
            selectedPaymentIconContainer.setVisibility(8);
            selectedPaymentLabel.setText(Dictionary.translate(
                com.galtetia.one.android.R.string.one_payment_touch_title));
        }
    }

    /**
     * True clears the skip flag, re-enables submit, updates its text and refreshes the balance.
     * False runs submitOrder again.
     */
    private void onAuthorizationResult(Boolean success) {
        if (success) {
            resumeSkipRefresh = false;
            enableSubmitButton(false, false);
            updateSubmitButtonText();
            refreshBalance();
        } else {
            submitOrder();
        }
    }

    /**
     * Shows loading and disables both submit controls. It then writes the voucher into the summary
     * and the payload, adds the payment method id when there is one, and serializes the payload.
     * It must update formPayloadJson before profiling, because submitPayment later sends that
     * string.
     */
    private void submitOrder() {
        showLoading(false);
        disableSubmitButton();
        dataHelper.setEndButtonClickListener(null);
        orderSummary.setVoucher(voucherCode);

        FormPayload paymentPayload = FormService.getInstance().parseFormPayload(formPayloadJson);
        paymentPayload.setVoucher(voucherCode);
        if (!getSelectedPaymentMethodId().isEmpty()) {
            paymentPayload.setPaymentMethodId(getSelectedPaymentMethodId());
        }

        Gson gson = new Gson();
        formPayloadJson = GsonInstrumentation.toJson(gson, paymentPayload);
        FraudSessionProvider.INSTANCE.profile(result -> onProfilingResult(result));
    }

    /**
     * Returns Unit for the callback that fetchBalance receives. On success it shows the balance
     * and colours the app bar. On a null or failed result it hides the balance view.
     */
    private Unit onBalanceLoaded(View balanceView, Resource result) {
        if (result != null && result.getStatus() == ResponseStatus.SUCCESS) {
            BalanceModel balance = (BalanceModel) result.getData();
            showBalance(balance);
            appBarLayout.setBackground(getResources().getDrawable(com.galtetia.one.android.R.color.primary_color));
        } else {
            balanceView.setVisibility(8);
        }
        return Unit.INSTANCE;
    }

    /**
     * Fades the balance and its shadow in over 500 ms, starting from alpha 0. The value is saved
     * through FormPresenter even when the balance view is missing from the layout.
     */
    private void showBalance(BalanceModel model) {
        if (model != null) {
            String balanceStr = TimestampUtils.formatBalance(model);
            View balanceView = findViewById(com.galtetia.one.android.R.id.balance);
            if (balanceView != null) {
                balanceView.setAlpha(0.0F);
                TextView balanceLabel = (TextView) balanceView.findViewById(com.galtetia.one.android.R.id.balance_info);
                if (balanceLabel != null) {
                    balanceLabel.setText(balanceStr);
                    balanceLabel.setVisibility(0);
                    LayoutCleaner.clean(balanceLabel);
                    View shadowView = findViewById(com.galtetia.one.android.R.id.balance_bottom_shadow);
                    balanceView.setVisibility(0);
                    balanceView.animate().alpha(1.0F).setDuration(500L).start();
                    shadowView.setVisibility(0);
                    shadowView.animate().alpha(1.0F).setDuration(500L).start();
                }
            }
            FormPresenter.saveBalance(getApplicationContext(), model.getValue());
        }
    }

    /**
     * Returns null when there are no methods or the selection id matches none. Callers check for
     * null before tracking.
     */
    private PaymentMethodDetail getSelectedPaymentMethodDetail() {
        if (!hasPaymentMethods()) {
            return null;
        }
        for (PaymentMethodDetail payItem : orderSummary.getPaymentMethods()) {
            if (payItem.getId().equals(getSelectedPaymentMethodId())) {
                return payItem;
            }
        }
        return null;
    }

    // Selection tags are "enrolled" or "new" followed by the payment method id
    private String getSelectedPaymentMethodId() {
        try {
            if (selectedPaymentMethod != null && selectedPaymentMethod.contains("enrolled")) {
                return selectedPaymentMethod.split("enrolled")[1];
            }
            if (selectedPaymentMethod != null && selectedPaymentMethod.contains("new")) {
                return selectedPaymentMethod.split("new")[1];
            }
        } catch (Exception e) {
        }
        return "";
    }

    /**
     * Returns early when the voucher views were never created, which happens when the country has
     * no vouchers. An empty code shows the add link and sets the voucher to null in both the
     * summary and the payload.
     */
    private void updateVoucherViews() {
        if (voucherContainer == null || addVoucherView == null || voucherValueView == null) {
            return;
        }
        if (!voucherCode.isEmpty()) {
            addVoucherView.setVisibility(8);
            voucherContainer.setVisibility(0);
            voucherValueView.setText(voucherCode);
        } else {
            voucherContainer.setVisibility(8);
            addVoucherView.setVisibility(0);
            FormPayload paymentPayload = FormService.getInstance().parseFormPayload(formPayloadJson);
            paymentPayload.setVoucher((String) null);
            orderSummary.setVoucher((String) null);
            Gson gson = new Gson();
            formPayloadJson = GsonInstrumentation.toJson(gson, paymentPayload);
        }
    }

    /**
     * Refreshes the balance first. On a reload it empties the summary section before rebuilding
     * it. The payload comes from FormService.orderPayload rather than from the bundle. The
     * activity finishes when the bundle, service key, payload or summary JSON is missing.
     */
    private void loadOrderSummary(Bundle bundle, boolean isReload) {
        refreshBalance();
        if (bundle != null) {
            if (isReload) {
                LinearLayout summarySection = (LinearLayout) findViewById(com.galtetia.one.android.R.id.order_summary_section);
                summarySection.removeAllViews();
            }

            String summaryJson = bundle.getString("bundleOrderSummary");
            formPayloadJson = FormService.getInstance().orderPayload;

            FormPayload paymentPayload = FormService.getInstance().parseFormPayload(formPayloadJson);
            FormContainer formDef = FormService.getInstance().serviceForm;
            DynamicFormManager formManager = new DynamicFormManager.Builder()
                .container(formDef)
                .payload(paymentPayload)
                .forEdit(true)
                .inputMethodManager(getInputMethodManager())
                .activity(this)
                .build();

            paymentForm = formManager;
            // The amount can only be edited when the payload has an "amount" key and the form has
            // a currency group. Without both, the summary link stays GONE.
            boolean hasAmount = paymentPayload != null && paymentPayload.getpayload() != null
                && paymentPayload.getpayload().containsKey("amount")
                && paymentForm != null && paymentForm.hasCurrencyGroup();
            serviceKey = bundle.getString("bundleOrderServiceKey");
            serviceTitle = bundle.getString("bundleServiceTitle");

            if (serviceKey == null || formPayloadJson == null || formPayloadJson.isEmpty()
                || summaryJson == null || summaryJson.isEmpty()) {
                finish();
            } else {
                Gson gson = new Gson();
                orderSummary = (OrderSummary) GsonInstrumentation.fromJson(gson, summaryJson, OrderSummary.class);

                // The link view must exist before populateOrderSummary runs, because it is passed
                // into the summary rows.
                summaryLinkView = new AppCompatTextView(getApplicationContext());
                if (!hasAmount || paymentForm == null || paymentForm.getCurrentFormData() == null
                    || paymentForm.getCurrentFormData().getView() == null) {
                    summaryLinkView.setVisibility(8);
                } else {
                    summaryLinkView.setVisibility(0);
                    summaryLinkView.setOnClickListener(selfActivity);
                }
                populateOrderSummary(orderSummary);
                updateSubmitButtonText();
                orderAmount = bundle.getString("bundleOrderAmountKey");
            }
        } else {
            finish();
        }
    }

    /**
     * A signed-in user sees the pay label, which is replaced by the summary header's action label
     * when that label is non-empty. A signed-out user sees the login label. Errors are recorded
     * rather than thrown.
     */
    private void updateSubmitButtonText() {
        try {
            if (SessionManager.isLoggedIn()) {
                submitButton.setText(Dictionary.translate(
                    com.galtetia.one.android.R.string.order_summary_button_submit_pay));
                if (orderSummary != null && orderSummary.getHeaders() != null
                    && orderSummary.getHeaders().getActionButtonDetailHeader() != null) {
                    String label = orderSummary.getHeaders().getActionButtonDetailHeader().getLabel();
                    if (label != null && !label.isEmpty()) {
                        try {
                            submitButton.setText(orderSummary.getHeaders().getActionButtonDetailHeader().getLabel());
                        } catch (Exception ex) {
                            FirebaseCrashlytics.getInstance().recordException(ex);
                        }
                    }
                }
            } else {
                submitButton.setText(Dictionary.translate(
                    com.galtetia.one.android.R.string.order_summary_button_submit_login));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(ex);
        }
    }

    /**
     * Sets the hint title every time. The balance is fetched only when a session and a user both
     * exist. Otherwise the balance view is hidden.
     */
    private void refreshBalance() {
        View balanceView = findViewById(com.galtetia.one.android.R.id.balance);
        TextView hintLabel = (TextView) findViewById(com.galtetia.one.android.R.id.hint);
        OrderSummaryViews.setWalletBalanceTitle(hintLabel);

        try {
            if (SessionManager.isLoggedIn() && SessionManager.getUser() != null) {
                balanceViewModel.fetchBalance(result -> onBalanceLoaded(balanceView, result));
            } else {
                balanceView.setVisibility(8);
            }
        } catch (Exception ex) {
            FirebaseCrashlytics.getInstance().recordException(ex);
        }
    }

    private void populateOrderSummary(OrderSummary summary) {
        LinearLayout summarySection = (LinearLayout) findViewById(com.galtetia.one.android.R.id.order_summary_section);
        OrderSummaryViews.addOrderInfo(this, summaryLinkView, summarySection, summary, false);
    }

    /**
     * Saves the current payload under "checkout_payload", then builds a bundle with the auth
     * header flag, the URL, the amount, the selection tag, the service key and the summary JSON.
     */
    private void openEnrolmentUrl(String url) {
        PreferenceStore.putString("checkout_payload", formPayloadJson);

        Bundle payload = new Bundle();
        payload.putBoolean("authHeaders", true);
        payload.putString("URL", url);
        payload.putString("bundleOrderAmountKey", orderAmount);
        payload.putString("bundleOrderPaymentMethod", selectedPaymentMethod);
        payload.putString("bundleOrderServiceKey", serviceKey);
        payload.putString("StoreController", "StoreController");
        payload.putString("backTo", "");

        Gson gson = new Gson();
        String summaryJson = GsonInstrumentation.toJson(gson, orderSummary, OrderSummary.class);
        payload.putString("bundleOrderSummary", summaryJson);
        payload.putString("StoreController", "StoreController");
        payload.putString("backTo", "");

        // Going through onCheckout opens the webview with the redirect URL and payment method
        // added, and records the same tracking.
        webPaymentCallback.onCheckout(payload);
    }

    /**
     * Gives the base class a refresh callback that runs on the UI thread. If resumeSkipRefresh is
     * set, that refresh only clears it. Otherwise it reloads the summary from the saved extras and
     * hides loading 300 ms later.
     */
    @Override
    public void onAuthReady(RefreshCallback fd) {
        super.onAuthReady(new RefreshCallback() {
            @Override
            public void onRefresh() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (resumeSkipRefresh) {
                            resumeSkipRefresh = false;
                            return;
                        }
                        loadOrderSummary(savedExtras, true);
                        (new Handler(Looper.getMainLooper())).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                hideLoadingDialog();
                            }
                        }, 300L);
                    }
                });
            }
        });
    }

    /**
     * A type of "voucher" shows the voucher field. Any other type shows the current form's amount
     * field in dialog mode, with the title cached from the first such call. The view is detached
     * from its old parent first, since an Android view can have only one parent.
     */
    public void showVoucherDialog(String type) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        LinearLayout content = new LinearLayout(new ContextThemeWrapper(this, com.galtetia.one.android.R.style.AppTheme));
        content.setLayoutParams(new LinearLayout.LayoutParams(-2, -1));
        int padding = getResources().getDimensionPixelSize(com.galtetia.one.android.R.dimen.ordersummary_margin);
        content.setPaddingRelative(padding, 0, padding, 0);
        content.setOrientation(1);
        content.removeAllViews();

        View inputView;
        if (type.equals("voucher")) {
            dialogBuilder.setTitle(Dictionary.translate(com.galtetia.one.android.R.string.voucher_dialog_title));
            inputView = voucherView;
        } else {
            if (dialogTitle == null) {
                dialogTitle = paymentForm.getCurrentFormData().getTitle();
            }
            dialogBuilder.setTitle(dialogTitle);
            inputView = paymentForm.getCurrentFormData().getView();
            app.core.CurrencyAmountView formContainerView = (app.core.CurrencyAmountView) inputView;
            formContainerView.dialogMode = true;
            formContainerView.refresh();
        }

        try {
            if (inputView.getParent() != null) {
                ViewGroup viewGroup = (ViewGroup) inputView.getParent();
                viewGroup.removeView(inputView);
            }
        } catch (Exception ex) {
            FirebaseCrashlytics.getInstance().recordException(ex);
        }

        content.addView(inputView);
        // The dialog cannot be cancelled by tapping outside it. The positive button gets a null
        // listener here and its own listener after show(), so the dialog stays open until
        // validation passes.
        dialogBuilder.setCancelable(false)
            .setView(content)
            .setPositiveButton(Dictionary.translate(com.galtetia.one.android.R.string.confirm).toUpperCase(), (DialogInterface.OnClickListener) null)
            .setNegativeButton(Dictionary.translate(com.galtetia.one.android.R.string.cancel).toUpperCase(), (DialogInterface.OnClickListener) new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    alertDialog.dismiss();
                }
            });

        alertDialog = dialogBuilder.create();
        alertDialog.show();

        // -2 and -1 are the negative and positive button ids of the dialog.
        TextView cancelBtn = alertDialog.getButton(-2);
        Button confirmBtn = alertDialog.getButton(-1);
        confirmBtn.setTextColor(ActivityLauncher.getColor(getApplicationContext(), com.galtetia.one.android.R.color.primary_color));
        cancelBtn.setTextColor(ActivityLauncher.getColor(getApplicationContext(), com.galtetia.one.android.R.color.primary_color));

        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A form event is posted to EventBus, and validation runs 10 ms later. With a form
                // present and a non-voucher type, continueForm decides whether to dismiss.
                // Otherwise a valid voucher is stored in the summary, the payload and the form.
                FormEvent2 formEvent = new FormEvent2(346079);
                EventBus.getDefault().post(formEvent);
                (new Handler()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (paymentForm != null && !type.equals("voucher")) {
                            if (paymentForm.continueForm()) {
                                alertDialog.dismiss();
                            }
                            return;
                        }
                        if (voucherInput.validateInput()) {
                            alertDialog.dismiss();
                            voucherCode = voucherInput.getValue();
                            orderSummary.setVoucher(voucherCode);

                            FormPayload paymentPayload = FormService.getInstance().parseFormPayload(formPayloadJson);
                            paymentPayload.setVoucher(voucherCode);
                            Gson gson = new Gson();
                            formPayloadJson = GsonInstrumentation.toJson(gson, paymentPayload);
                            paymentForm.updatePayload(formPayloadJson);
                            updateVoucherViews();
                        }
                    }
                }, 10L);
            }
        });
    }

    /**
     * Runs on the main thread. Type 2812546 reloads the summary from the event's bundle, type
     * 281267 shows its message as an error, and any other type is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleStoreEvent(EventMessage event) {
        switch (event.getType()) {
            case 2812546 -> loadOrderSummary(event.getBundle(), true);
            case 281267 ->
                MessageDialogs.showError(this, event.getMessage());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the webview opened in onCheckout uses request code 3333. Result code 3332 from it
        // shows the order-failed message.
        if (requestCode == 3333 && resultCode == 3332) {
            MessageDialogs.showError(this, Dictionary.translate(com.galtetia.one.android.R.string.order_failed_message));
        }
    }

    @Override
    public void onBackPressed() {
        // An expanded (3), half-expanded (6) or collapsed (4) sheet is hidden (5) instead of
        // leaving the screen. Otherwise the exit service is saved before going back. For example,
        // title "Recharge" is saved as "Airtime", and a missing title is saved as "".
        if (bottomSheetBehavior != null
            && (bottomSheetBehavior.getState() == 3 || bottomSheetBehavior.getState() == 6
                || bottomSheetBehavior.getState() == 4)) {
            bottomSheetBehavior.setState(5);
        } else {
            String triggerCategory = "";
            if (serviceTitle != null && !serviceTitle.isEmpty()) {
                if (serviceTitle.toLowerCase().equals("recharge")) {
                    triggerCategory = "Airtime";
                } else {
                    triggerCategory = serviceTitle;
                }
            }
            ReferralApi.saveExitService(getBaseContext(), triggerCategory);
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View view) {
        // Either the top bar action or the bottom button submits. The track object is labelled by
        // which one was tapped.
        if (view.equals(dataHelper.getActionButton()) || view.equals(submitButton)) {
            submitOrder();
            BaseTrackObject clickTrack = new com.galtetia.one.tracking.trackObjects.ActionTrackObject("Clicked");
            clickTrack.addSubCategory("Button - Submit");
            if (view.equals(submitButton)) {
                clickTrack.addLabel("Bottom");
            } else {
                clickTrack.addLabel("Top");
            }
        } else if (view.equals(dataHelper.getBackButton())) {
            // Tracks the back tap and stores the drop-out date and service, mapping "recharge" in
            // any case to "Airtime" and using the service key here rather than the title. The
            // screen then closes.
            BaseTrackObject backTrack = new com.galtetia.one.tracking.trackObjects.ActionTrackObject("Clicked");
            backTrack.addSubCategory("Button - Back");
            Tracker.OrderSummaryTracking.INSTANCE.trackOrderSummary(backTrack);

            ReferralApi.putString(getBaseContext(),
                "last_cart_dropout_date", DrawableUtils.currentDate());

            if (serviceKey != null && !serviceKey.isEmpty()) {
                if (serviceKey.toLowerCase().equals("recharge")) {
                    ReferralApi.putString(getBaseContext(),
                        "last_cart_dropout_service", "Airtime");
                } else {
                    ReferralApi.putString(getBaseContext(),
                        "last_cart_dropout_service", serviceKey);
                }
            }
            finish();
        } else if (view.equals(summaryLinkView)) {
            // The amount dialog opens only when the form has a current field view.
            if (paymentForm == null || paymentForm.getCurrentFormData() == null
                || paymentForm.getCurrentFormData().getView() == null) {
                return;
            }
            showVoucherDialog("amount");
        } else if (!view.equals(addVoucherView) && !view.equals(changeVoucherButton)) {
            if (view.equals(removeVoucherView)) {
                voucherCode = "";
                orderSummary.setVoucher("");
                FormPayload paymentPayload = FormService.getInstance().parseFormPayload(formPayloadJson);
                paymentPayload.setVoucher(voucherCode);
                Gson gson = new Gson();
                formPayloadJson = GsonInstrumentation.toJson(gson, paymentPayload);
                paymentForm.updatePayload(formPayloadJson);
                updateVoucherViews();
                CurrencyTrackObject voucherTrack = new com.galtetia.one.tracking.trackObjects.CurrencyTrackObject(
                    "Removed");
                Tracker.CheckoutTracking.INSTANCE.trackVirtualVouchers(voucherTrack);
            }
        } else {
            showVoucherDialog("voucher");
            CurrencyTrackObject voucherTrack = new com.galtetia.one.tracking.trackObjects.CurrencyTrackObject(
                "Started");
            Tracker.CheckoutTracking.INSTANCE.trackVirtualVouchers(voucherTrack);
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        // Injection has to come before super.onCreate so that balanceViewModel is ready. Profiling
        // is started without a notifier, and the static pending flag is reset because it can
        // survive from an earlier instance.
        AndroidInjection.inject(this);
        FraudSessionProvider.profileWithoutNotifier();
        isWebPaymentPending = false;
        super.onCreate(bundle);

        selfActivity = this;
        setContentView(com.galtetia.one.android.R.layout.activity_order_summary);
        contentContainer = findViewById(com.uxcam.lib.uxcam.R.id.content);
        appBarLayout = findViewById(com.galtetia.one.android.R.id.app_bar_layout);
        dataHelper = new TopBarView(findViewById(com.galtetia.one.android.R.id.top_bar), "normal",
            selfActivity);
        dataHelper.getActionButton().setText(Dictionary.translate(
            com.galtetia.one.android.R.string.form_continue));
        dataHelper.getTitleView().setText(FormService.serviceTitle);
        savedExtras = getIntent().getExtras();
        isLoggedIn = SessionManager.isLoggedIn();
        submitButton = (Button) findViewById(com.galtetia.one.android.R.id.order_summary_action);
        bottomSheetView = (LinearLayout) findViewById(com.galtetia.one.android.R.id.bottomSheet);

        // The voucher views are created only when the API country supports vouchers. Otherwise
        // they stay null and every voucher method returns early.
        if (SettingsController.getInstance().getApiCountry() != null
            && SettingsController.getInstance().getApiCountry().isWithVoucher()) {
            voucherContainer = (LinearLayout) findViewById(com.galtetia.one.android.R.id.voucher_container);
            TextView voucherTitle = (TextView) findViewById(com.galtetia.one.android.R.id.voucher_title);
            voucherTitle.setText(Dictionary.translate(
                com.galtetia.one.android.R.string.voucher_change_title));
            TextView changeValueLabel = (TextView) findViewById(com.galtetia.one.android.R.id.change_value_indicator);
            changeValueLabel.setText(Dictionary.translate(
                com.galtetia.one.android.R.string.voucher_code));
            voucherValueView = (TextView) findViewById(com.galtetia.one.android.R.id.voucher_text_value);
            if (BaseActivity.isRtlLayout()) {
                // 8388611 is Gravity.START, applied in right-to-left layouts.
                voucherValueView.setGravity(8388611);
            }
            changeVoucherButton = (TextView) findViewById(com.galtetia.one.android.R.id.change_voucher_button);
            changeVoucherButton.setText(Dictionary.translate(
                com.galtetia.one.android.R.string.voucher_change));
            changeVoucherButton.setOnClickListener(this);
            addVoucherView = (TextView) findViewById(com.galtetia.one.android.R.id.add_voucher);
            addVoucherView.setText(Dictionary.translate(
                com.galtetia.one.android.R.string.voucher_have_code));
            addVoucherView.setVisibility(0);
            addVoucherView.setOnClickListener(this);
            removeVoucherView = (TextView) findViewById(com.galtetia.one.android.R.id.voucher_remove);
            removeVoucherView.setText(Dictionary.translate(
                com.galtetia.one.android.R.string.voucher_remove));
            removeVoucherView.setOnClickListener(this);
            // The voucher input is wrapped in a vertical field view with no title. That field view
            // is what the voucher dialog shows.
            voucherInput = new VoucherInputView(this,
                Dictionary.translate(com.galtetia.one.android.R.string.voucher_input_hint));
            voucherView = (new FormFieldView.Builder(GaltetiaOneApp.getAppContext()))
                .setOrientation(1)
                .setTitle(null)
                .build();
            voucherView.setRootView(voucherInput);
        }

        redirectUrl = (DynamicUrl) savedExtras.getParcelable("redirect_after_success");
        // The summary must be loaded before setupBottomSheet, which reads orderSummary's payment
        // methods. The submit button is enabled last, after the 700 ms delay.
        loadOrderSummary(savedExtras, false);
        setupBottomSheet();
        enableSubmitButton(false, false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-arms the top bar action every time, undoing the null listener that submitOrder set.
        dataHelper.setEndButtonClickListener(selfActivity);
        // Coming back from login, loading is shown once and the flag is cleared.
        if (pendingAuthRedirect) {
            showLoading(false);
            pendingAuthRedirect = false;
        }
        // Submit is re-enabled only when no error is pending a skip and no web payment is in
        // flight.
        if (!resumeSkipRefresh && !isWebPaymentPending) {
            enableSubmitButton(false, false);
        }
        // A pending payment skips the enable step, leaves the button without a listener and
        // shows loading.
        if (isWebPaymentPending) {
            showLoading(false);
            disableSubmitButton();
        }
    }
}
