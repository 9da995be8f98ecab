/*
 * Runs one service's order form, built from data that FormService loads for the service id and
 * title taken from the Intent. The outcome arrives on the EventBus and is handled on the main
 * thread by handleStoreEvent, which switches on the event code. A load event for the matching
 * service makes buildForm create a DynamicFormManager inside formGroup; an invalid form shows an
 * update-app view, and failures show an error view or a dialog. For logged-in users a separate
 * fetch returns the newest repeatable transaction and expands a "buy again" panel; tapping it asks
 * FormService to repeat the order, and a later event opens the order summary. A submit tap on the
 * bottom button or the top bar posts a FormEvent2, then resets and continues the form shortly
 * after; click listeners are cleared and bound again around these steps.
 */
package com.galtetia.one.activity;

import app.core.EventBusHelper;
import app.core.DrawableUtils;
import app.core.DynamicFormManager;
import app.core.FormService;
import app.core.EventMessage;
import app.core.FormEvent2;
import app.core.MessageDialogs;
import app.core.RefreshCallback;
import app.core.FormPresenter;
import app.core.ResultCallback;
import app.core.SessionManager;
import app.core.TopBarView;
import app.core.Tracker;
import dagger.android.AndroidInjection;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.appbar.AppBarLayout;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.galtetia.one.android.R;
import com.galtetia.one.model.DynamicUrl;
import com.galtetia.one.model.GaltetiaOneErrorResponse;
import com.galtetia.one.model.RepeatOrder;
import com.galtetia.one.model.Transaction;
import com.galtetia.one.model.TransactionList;
import com.galtetia.one.tracking.trackObjects.ActionTrackObject;
import com.galtetia.one.tracking.trackObjects.BaseTrackObject;
import com.galtetia.one.ui.i18n.Dictionary;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FormActivity extends BaseActivity implements View.OnClickListener, BaseActivity.KeyboardListener {

    /**
     * Duration passed to the EventBusHelper animations: the repeat panel expanding and collapsing,
     * and the action button fading in after a backend error.
     */
    private static final Long ANIMATION_DURATION = 600L;
    /**
     * Created once in buildForm, only when the loaded form is valid and has a form element; until
     * then it is null. onStart, onReconnected and retryLoad read null as "no form built yet" and
     * request the form again in that case.
     */
    private DynamicFormManager formController;
    private LottieAnimationView animationView;
    private Button actionButton;
    private ViewGroup formGroup;
    private ScrollView formScroll;
    private LinearLayout emptyListContainer;
    private View rootView;
    /**
     * Set on the first onResume, so the "Started" tracking event fires once per activity instance
     * rather than on every resume.
     */
    private boolean started = false;
    private View repeatContainer;
    private View repeatView;
    /**
     * Set true when a repeat-order fetch starts and left true after a successful result; onError
     * resets it. onContinueClicked starts a new fetch only while it is false.
     */
    private boolean repeatLoading = false;

    private TextView serviceNameView;
    private TextView serviceNumberView;
    private TextView serviceAmountView;
    private TextView newLabel;
    private TextView buyAgainLabel;
    private View noNetworkView;
    /**
     * Set when the user taps the repeat panel and cleared by onContinueClicked and resetSubmit.
     * While it is true, showBackendError skips its detailed error handling and, if a dialog is
     * wanted, shows only the event message.
     */
    private boolean pendingRepeat = false;
    /**
     * Newest repeatable transaction from repeatCallback. The repeat-panel tap, onContinueClicked
     * and submitRepeatOrder read it, so none of them can work before a successful fetch.
     */
    private Transaction transaction;
    private String serviceId;
    private String digitalService;
    private DynamicUrl redirectAfterSuccess;
    private String title;
    private AppBarLayout appBarLayout;
    private View buttonContainer;

    /**
     * Posted from showLoadError, so the container turns from INVISIBLE to VISIBLE with a white
     * background in a later main-thread pass. The loading animation is hidden at the same time.
     */
    private void showTransactionsEmpty() {
        if (animationView != null) {
            animationView.setVisibility(View.GONE);
        }
        if (emptyListContainer != null) {
            emptyListContainer.setVisibility(View.VISIBLE);
            emptyListContainer.setBackground(DrawableUtils.getDrawable(R.drawable.background_white, false));
        }
    }

    /**
     * Shared by loadRepeatOrder and loadRepeatOrderByKey. Both request page 1 with one item,
     * sorted by createdAt in reverse, so element 0 is the newest repeatable transaction. A
     * non-empty list fills the panel, expands it, flattens the app bar and starts the scroll
     * watcher; a null or empty list changes nothing.
     */
    private final ResultCallback<TransactionList, GaltetiaOneErrorResponse> repeatCallback = new ResultCallback<TransactionList, GaltetiaOneErrorResponse>() {
        @Override
        public void onError(GaltetiaOneErrorResponse instance) {
            // Clearing the flag lets the next onContinueClicked start a fresh fetch instead of
            // waiting on a failed one.
            repeatLoading = false;
        }

        @Override
        public void onSuccess(TransactionList instance) {
            if (instance != null && instance.getTransactionList() != null && !instance.getTransactionList().isEmpty()) {
                transaction = instance.getTransactionList().get(0);
                serviceNameView.setText(transaction.getTransactionServiceTypeName());
                // Forced left-to-right so a destination such as a phone number keeps its order in
                // right-to-left locales.
                serviceNumberView.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
                serviceNumberView.setText(transaction.getTransactionDestination());
                serviceAmountView.setText(transaction.getAmount());
                newLabel.setText(Dictionary.translate(R.string.form_new_label));
                buyAgainLabel.setText(Dictionary.translate(R.string.form_buy_again_label));
                // Grows the panel from height 0 to the form_repeat_heigth_dimension size;
                // loadRepeatOrderByKey runs the opposite animation to collapse it.
                EventBusHelper.animateExpand(repeatView, 0,
                        getResources().getDimensionPixelSize(R.dimen.form_repeat_heigth_dimension), ANIMATION_DURATION, 200L);
                // Kept true after success, so onContinueClicked takes the repeat branch instead of
                // fetching again.
                repeatLoading = true;
                // Primary colour with zero elevation while the panel shows; once observeScroll is
                // attached, updateAppBarElevation adds a shadow as soon as the form scrolls.
                appBarLayout.setBackgroundColor(getResources().getColor(R.color.primary_color));
                appBarLayout.setElevation(0f);
                observeScroll();
            }
        }
    };

    @Override
    protected ViewGroup getRootContainer() {
        return formScroll;
    }

    @Override
    public String getTrackingCategory() {
        return "service_form";
    }

    @Override
    public String getTrackingLabel() {
        // Appends the Intent's service id, so service "23" gives "service_form/23"; string
        // concatenation turns a null id into "service_form/null".
        return "service_form/" + serviceId;
    }

    @Override
    public String getActivityName() {
        return FormActivity.class.getSimpleName();
    }

    /**
     * Click handler for the retry button that showLoadError wires up. The "Started" event is
     * tracked on every tap. A reload is requested only while no form is built, serviceId and title
     * are non-empty and the network is up; otherwise the error view stays as it is.
     */
    private void retryLoad(View view) {
        BaseTrackObject baseTrackObject = new ActionTrackObject("Started");
        baseTrackObject.addSubCategory(title);
        Tracker.ServiceFormTracking.trackMcd(baseTrackObject, null);
        if (formController == null && !serviceId.isEmpty() && !title.isEmpty() && BaseActivity.isNetworkAvailable()) {
            FormService.getInstance().loadMcd(serviceId, title, BaseActivity.isNetworkAvailable());
        }
    }

    /**
     * Runs on every scroll change of the view tree: with scrollY 0 the elevation is 0; with
     * scrollY 35 (any non-zero value) it becomes 20f, so the bar casts a shadow over the scrolled
     * content.
     */
    private void updateAppBarElevation() {
        if (appBarLayout != null) {
            appBarLayout.setElevation((formScroll != null && formScroll.getScrollY() != 0) ? 20f : 0f);
        }
    }

    /**
     * Click handler of the update button in showUpdateAppView; the store URL is read from the
     * Firebase Remote Config key "update_store_url".
     */
    private void openStoreUpdate(View view) {
        openUpdateUrl(FirebaseRemoteConfig.getInstance().getString("update_store_url"));
    }

    /**
     * A connection error always offers the retry button, unlike the missing-extras case in
     * onStart.
     */
    private void showConnectionError() {
        showLoadError(true);
    }

    /**
     * Marks DynamicFormManager ready and fades the action button in before choosing what to show.
     * An error with a non-empty errors list goes to handleBackendErrors, with a dialog if response
     * text exists. Without that list, a null code or PREVALIDATION_FAILED shows nothing; other
     * codes show a dialog (when showDialog is set) and track it as "Backend errors".
     */
    private void showBackendError(EventMessage eventMessage, boolean showDialog) {
        DynamicFormManager.setReady(true);
        // A local lookup by the same id as the actionButton field, so the fade works on the view
        // currently in the layout.
        View actionButton = findViewById(R.id.action);
        if (actionButton != null) {
            EventBusHelper.animateAlpha(actionButton, 0, 0f, 1f, ANIMATION_DURATION);
        }
        if (eventMessage.getError() != null && !pendingRepeat) {
            // A non-empty errors list is handed to the form manager as a whole; this branch does
            // nothing when no form is built.
            if (!eventMessage.getError().getErrors().isEmpty()) {
                if (formController != null) {
                    if (eventMessage.getError().getResponse() != null && !eventMessage.getError().getResponse().isEmpty()) {
                        MessageDialogs.show(FormActivity.this, eventMessage.getError().getResponse());
                    }
                    formController.handleBackendErrors(eventMessage.getError());
                }
            } else {
                // From here a null code or PREVALIDATION_FAILED ends the method silently; the
                // PREVALIDATION_FAILED check repeated below therefore always passes.
                if (eventMessage.getError().getCode() != null && !eventMessage.getError().getCode().equals("PREVALIDATION_FAILED")) {
                    // INTEGRITY_CHECK_FAILURE, or having no form manager, skips hideProgress and
                    // goes to the plain message dialog in the else branch.
                    if (formController != null && !"PREVALIDATION_FAILED".equals(eventMessage.getError().getCode()) && !"INTEGRITY_CHECK_FAILURE".equals(eventMessage.getError().getCode())) {
                        formController.hideProgress();
                        // The server's response text is preferred for the dialog. The tracked
                        // error list, however, always carries the event message.
                        if (showDialog && eventMessage.getError().getResponse() != null && !eventMessage.getError().getResponse().isEmpty()) {
                            MessageDialogs.show(FormActivity.this, eventMessage.getError().getResponse());
                            BaseTrackObject baseTrackObject = new ActionTrackObject("Backend errors");
                            baseTrackObject.addCustomParameter("service_type", serviceId);
                            baseTrackObject.addCustomParameter("service_name", FormService.serviceTitle);
                            baseTrackObject.addCustomParameter("service_key", formController.serviceKey);
                            ArrayList<String> list = new ArrayList<>();
                            list.add(eventMessage.getMessage());
                            Tracker.ServiceFormTracking.trackSubmissionErrors(baseTrackObject, list);
                        } else if (showDialog) {
                            MessageDialogs.show(FormActivity.this, eventMessage.getMessage());
                            BaseTrackObject baseTrackObject = new ActionTrackObject("Backend errors");
                            baseTrackObject.addCustomParameter("service_type", serviceId);
                            baseTrackObject.addCustomParameter("service_name", FormService.serviceTitle);
                            baseTrackObject.addCustomParameter("service_key", formController.serviceKey);
                            ArrayList<String> list = new ArrayList<>();
                            list.add(eventMessage.getMessage());
                            Tracker.ServiceFormTracking.trackSubmissionErrors(baseTrackObject, list);
                        }
                        // Checked whether or not a dialog was shown, so the device handling also
                        // runs for events sent without a dialog.
                        if (eventMessage.getError().getCode().equals("UNSUPPORTED_DEVICE")) {
                            formController.handleUnsupportedDevice();
                        }
                    } else {
                        if (showDialog) {
                            MessageDialogs.show(FormActivity.this, eventMessage.getMessage());
                            BaseTrackObject baseTrackObject = new ActionTrackObject("Backend errors");
                            baseTrackObject.addCustomParameter("service_type", serviceId);
                            baseTrackObject.addCustomParameter("service_name", FormService.serviceTitle);
                            baseTrackObject.addCustomParameter("service_key", formController.serviceKey);
                            ArrayList<String> list = new ArrayList<>();
                            list.add(eventMessage.getMessage());
                            Tracker.ServiceFormTracking.trackSubmissionErrors(baseTrackObject, list);
                        }
                    }
                }
            }
        } else if (showDialog) {
            // Reached when the error object is null or a repeat is pending: only the event message
            // is shown and tracked.
            MessageDialogs.show(FormActivity.this, eventMessage.getMessage());
            BaseTrackObject baseTrackObject = new ActionTrackObject("Backend errors");
            baseTrackObject.addCustomParameter("service_type", serviceId);
            baseTrackObject.addCustomParameter("service_name", FormService.serviceTitle);
            baseTrackObject.addCustomParameter("service_key", formController.serviceKey);
            ArrayList<String> list = new ArrayList<>();
            list.add(eventMessage.getMessage());
            Tracker.ServiceFormTracking.trackSubmissionErrors(baseTrackObject, list);
        }
    }

    /**
     * Called for the store-loaded event. An invalid form replaces the screen with the update-app
     * view. A valid form is built only while formController is null, so a second load event leaves
     * the existing form in place. The builder gets the loading animation, container, scroll view
     * and Intent values that the manager works with.
     */
    private void buildForm() {
        if (FormService.getInstance().getForm().isValid()) {
            if (formController == null &&
                    FormService.getInstance().getForm() != null &&
                    FormService.getInstance().getForm().getFormElement() != null) {
                formController = new DynamicFormManager.Builder()
                        .loadingAnimation(animationView)
                        .container(FormService.getInstance().getForm())
                        .inputMethodManager(getInputMethodManager())
                        .containerView(formGroup)
                        .activity(this)
                        .serviceType(serviceId)
                        .scrollView(formScroll)
                        .preselectedServiceId(digitalService)
                        .dynamicUrl(redirectAfterSuccess)
                        .build();
                if (formController.getFormLayout() != null && formController.getFormLayout().getRootView() != null) {
                    // The manager's layout is attached only when it exists. Visibility and the
                    // gray backgrounds are still set, which also hides the empty/error container.
                    formGroup.addView(formController.getFormLayout().getRootView());
                }
                formGroup.setVisibility(View.VISIBLE);
                formScroll.setBackground(DrawableUtils.getDrawable(R.drawable.background_gray, false));
                rootView.setBackground(DrawableUtils.getDrawable(R.drawable.background_gray, false));
                emptyListContainer.setVisibility(View.GONE);
            }
        } else {
            showUpdateAppView();
        }
    }

    private void showStoreError(EventMessage eventMessage) {
        // Falls back to the translated mcd_not_avaiable text when the event or its message is null
        // or empty.
        MessageDialogs.show(FormActivity.this, eventMessage != null && eventMessage.getMessage() != null && !eventMessage.getMessage().isEmpty() ? eventMessage.getMessage() : Dictionary.translate(R.string.mcd_not_avaiable));
    }

    private void scheduleRepeatOrder() {
        final FormActivity activity = this;
        // Handler() binds to the current thread's looper, which is the main thread when called
        // from the MAIN-mode subscriber. submitRepeatOrder runs 250 ms later.
        new Handler().postDelayed(() -> submitRepeatOrder(activity), 250);
    }

    /**
     * Reuses the empty-list container as an error view: white backgrounds, form hidden, translated
     * texts. With canRetry false the button is hidden (onStart uses this when the Intent lacks a
     * service or title); with true it calls retryLoad.
     */
    private void showLoadError(boolean canRetry) {
        if (formScroll != null) {
            formScroll.setBackground(DrawableUtils.getDrawable(R.drawable.background_white, false));
        }
        if (rootView != null) {
            rootView.setBackground(DrawableUtils.getDrawable(R.drawable.background_white, false));
        }
        if (formGroup != null) {
            formGroup.setVisibility(View.GONE);
        }
        TextView title = findViewById(R.id.error_empty_title);
        TextView label = findViewById(R.id.error_empty_label);
        Button button = findViewById(R.id.error_empty_button);
        ((ImageView) findViewById(R.id.error_empty_image)).setImageResource(2131230865);
        title.setText(Dictionary.translate(R.string.mcd_error));
        label.setText(Dictionary.translate(R.string.error_connection_description));
        button.setText(Dictionary.translate(R.string.transaction_error_list_button));
        if (animationView != null) {
            animationView.setVisibility(View.GONE);
        }
        if (emptyListContainer != null) {
            // Made INVISIBLE now and shown by the posted showTransactionsEmpty, which also applies
            // the white background.
            emptyListContainer.setVisibility(View.INVISIBLE);
            final FormActivity activity = this;
            emptyListContainer.post(() -> activity.showTransactionsEmpty());
        }
        if (canRetry) {
            final FormActivity activity = this;
            button.setOnClickListener(v -> activity.retryLoad(v));
        } else {
            button.setVisibility(View.GONE);
        }
    }

    /**
     * Looks up the repeatable transactions by the Intent title as serviceType, asking for one
     * newest item; the result goes to repeatCallback.
     */
    private void loadRepeatOrder() {
        repeatLoading = true;
        Map<String, String> query = new HashMap<>();
        query.put("per_page", String.valueOf(1));
        query.put("page", String.valueOf(1));
        query.put("serviceType", title);
        query.put("sort", "createdAt");
        query.put("order", "reverse");
        query.put("repeatable", "1");
        FormPresenter.fetchTransactions(this, query, repeatCallback, BaseActivity.isNetworkAvailable());
    }

    private void observeScroll() {
        if (formScroll != null) {
            final FormActivity activity = this;
            // Each call adds another listener to the view tree observer; they all only recompute
            // the elevation.
            formScroll.getViewTreeObserver().addOnScrollChangedListener(() -> activity.updateAppBarElevation());
        }
    }

    /**
     * Removes everything inside formScroll, formGroup included, and inflates form_update_app in
     * its place. The text and button lookups work only after this inflation.
     */
    private void showUpdateAppView() {
        formScroll.removeAllViews();
        getLayoutInflater().inflate(R.layout.form_update_app, formScroll);
        TextView description = findViewById(R.id.textView2);
        description.setText(Dictionary.translate(R.string.forms_update_first));
        TextView descriptionSecond = findViewById(R.id.textView3);
        descriptionSecond.setText(Dictionary.translate(R.string.forms_update_second));
        Button buttonUpdate = findViewById(R.id.update_button);
        buttonUpdate.setText(Dictionary.translate(R.string.app_update_button_label));
        final FormActivity activity = this;
        buttonUpdate.setOnClickListener(v -> activity.openStoreUpdate(v));
    }

    private void goBack(View view) {
        // Goes through onBackPressed rather than finish, so any back handling in the activity
        // hierarchy still runs.
        onBackPressed();
    }

    /**
     * Run through the callback handed to onAuthReady. With no fetch started it loads the repeat
     * order. Once loading or loaded, it repeats the stored transaction only if a panel tap is
     * pending, then clears that flag; otherwise it does nothing.
     */
    private void onContinueClicked() {
        if (!repeatLoading) {
            loadRepeatOrder();
        } else {
            if (pendingRepeat) {
                String transactionHash = transaction.getTransactionHash();
                FormService.getInstance().repeatOrder(transactionHash, BaseActivity.isNetworkAvailable());
                Tracker.ServiceFormTracking.trackRepeat(new ActionTrackObject("Clicked"), null);
                pendingRepeat = false;
            }
        }
    }

    /**
     * Runs 20 ms after a submit tap. Listeners are cleared before reset and continueForm, so taps
     * during that step are ignored. They return through bindClickListeners on the next EventBus
     * event or onResume, or through updateActionButton.
     */
    private void resetSubmit() {
        pendingRepeat = false;
        if (formController != null) {
            clearClickListeners();
            formController.reset();
            formController.continueForm();
        }
    }

    /**
     * Needs both the stored transaction and the RepeatOrder that FormService holds after the
     * repeat-ready event. The order summary is requested with the transaction's service key and
     * the repeat JSON.
     */
    private void submitRepeatOrder(Activity activity) {
        RepeatOrder repeatOrder = FormService.getInstance().repeatOrder;
        FormService.getOrderSummary(activity, false, transaction.getTransactionServiceKey(), repeatOrder.getJsonForReapeat(), "", BaseActivity.isNetworkAvailable(), true, new DynamicUrl());
    }

    /**
     * Used for event 28579 with the current form's service key, and only for logged-in sessions. A
     * panel already showing (non-zero height) collapses to 0 first; repeatCallback expands it
     * again with the new result.
     */
    public void loadRepeatOrderByKey(String serviceKey) {
        if (SessionManager.isLoggedIn()) {
            if (repeatView.getHeight() != 0) {
                EventBusHelper.animateExpand(repeatView, getResources().getDimensionPixelSize(R.dimen.form_repeat_heigth_dimension), 0, ANIMATION_DURATION, 200L);
            }
            repeatLoading = true;
            Map<String, String> query = new HashMap<>();
            query.put("per_page", String.valueOf(1));
            query.put("page", String.valueOf(1));
            query.put("serviceKey", serviceKey);
            query.put("sort", "createdAt");
            query.put("order", "reverse");
            query.put("repeatable", "1");
            FormPresenter.fetchTransactions(this, query, repeatCallback, BaseActivity.isNetworkAvailable());
        }
    }

    /**
     * Both listeners are set together, and only when the action button and the top bar both exist.
     */
    public void bindClickListeners() {
        if (actionButton != null && dataHelper != null) {
            actionButton.setOnClickListener(this);
            dataHelper.getEndButtonText().setOnClickListener(this);
        }
    }

    /**
     * The incoming callback is replaced: BaseActivity receives one that runs onContinueClicked
     * instead.
     */
    @Override
    public void onAuthReady(RefreshCallback refreshCallback) {
        final FormActivity activity = this;
        super.onAuthReady(() -> activity.onContinueClicked());
    }

    /**
     * With a built form only its last step is retried; otherwise the form is requested again if
     * the service and title are both present. Logged-in users also get a fresh repeat fetch, and
     * the content view is shown again in place of the no-network view.
     */
    @Override
    protected void onReconnected() {
        if (formController != null) {
            formController.retryLastStep();
        } else {
            if (serviceId != null && !serviceId.isEmpty() && title != null && !title.isEmpty()) {
                FormService.getInstance().loadMcd(serviceId, title, BaseActivity.isNetworkAvailable());
            }
        }
        if (SessionManager.isLoggedIn()) {
            loadRepeatOrder();
        }
        if (rootView != null) {
            rootView.setVisibility(View.VISIBLE);
        }
        if (noNetworkView != null) {
            noNetworkView.setVisibility(View.GONE);
        }
    }

    /**
     * Delivered on the main thread. Every non-null event first binds the click listeners again,
     * even for codes that do nothing. Most cases act only when the event's service id equals this
     * screen's, and codes not listed leave the screen unchanged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleStoreEvent(EventMessage event) {
        ActionTrackObject baseTrackObject = new ActionTrackObject("Validated");
        if (event != null) {
            bindClickListeners();
            switch (event.getCode()) {
                // service store loaded
                case 2816:
                    if (serviceId != null && serviceId.equals(event.getServiceId())) {
                        if (animationView != null) {
                            animationView.cancelAnimation();
                            animationView.setVisibility(View.GONE);
                        }
                        if (buttonContainer != null) {
                            buttonContainer.setVisibility(View.VISIBLE);
                        }
                        if (actionButton != null) {
                            actionButton.setVisibility(View.VISIBLE);
                        }
                        buildForm();
                    }
                    break;
                // repeat order ready to submit
                case 281269:
                    scheduleRepeatOrder();
                    Tracker.ServiceFormTracking.trackRepeat(baseTrackObject, null);
                    break;
                // backend errors on the form
                case 28154:
                // Both codes are handled alike; with no form built, only the loading dialog is
                // hidden.
                case 281267:
                    hideLoadingDialog();
                    if (formController != null) {
                        formController.hideProgress();
                        if (serviceId != null && serviceId.equals(event.getServiceId())) {
                            if (animationView != null) {
                                animationView.cancelAnimation();
                                animationView.setVisibility(View.GONE);
                            }
                            showBackendError(event, true);
                        }
                    }
                    break;
                // store could not be loaded
                case 28126:
                    if (serviceId != null && serviceId.equals(event.getServiceId())) {
                        // Both action buttons are hidden, so only the error view's retry button is
                        // left.
                        showConnectionError();
                        if (actionButton != null) {
                            actionButton.setVisibility(View.GONE);
                        }
                        if (buttonContainer != null) {
                            buttonContainer.setVisibility(View.GONE);
                        }
                    }
                    break;
                // form data reloaded
                case 28166:
                    if (serviceId != null && serviceId.equals(event.getServiceId())) {
                        if (animationView != null) {
                            animationView.cancelAnimation();
                            animationView.setVisibility(View.GONE);
                        }
                        // Uses getServiceForm, unlike buildForm's getForm, and passes it to the
                        // existing manager instead of building a new one.
                        if (FormService.getInstance().getServiceForm().isValid()) {
                            if (buttonContainer != null) {
                                buttonContainer.setVisibility(View.VISIBLE);
                            }
                            if (actionButton != null) {
                                actionButton.setVisibility(View.VISIBLE);
                            }
                            if (formController != null) {
                                formController.onContainerLoaded(FormService.getInstance().getServiceForm());
                            }
                        } else {
                            showUpdateAppView();
                        }
                    }
                    break;
                // reload the last repeatable order for the current service key
                case 28579:
                    if (formController != null) {
                        if (formController.getFormLayout() != null) {
                            // Runs only once a form and its layout exist, because the key comes
                            // from the built form.
                            loadRepeatOrderByKey(formController.serviceKey);
                        }
                    }
                    break;
                // repeat order failed
                case 281270:
                    showStoreError(event);
                    // Passes the event's error, or null when there is none.
                    Tracker.ServiceFormTracking.trackRepeat(baseTrackObject, event.getError() != null ? event.getError() : null);
                    break;
                // form error shown without a dialog
                case 28182267:
                    // Both the form manager and the animation view must exist; the error is
                    // handled without a dialog.
                    if (formController != null && animationView != null) {
                        animationView.cancelAnimation();
                        animationView.setVisibility(View.GONE);
                        showBackendError(event, false);
                    }
                    break;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Base handling runs first; the form manager then receives the same result, for example
        // from a picker it opened.
        super.onActivityResult(requestCode, resultCode, data);
        if (formController != null) {
            formController.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Three targets. The top bar's back button finishes the screen. The bottom or top action
     * button submits, tracked as "Bottom" or "Top". The repeat panel starts a repeat when a
     * transaction is loaded. A submit needs the network and no running loading animation.
     */
    @Override
    public void onClick(View view) {
        BaseTrackObject baseTrackObject = new ActionTrackObject("Clicked");
        if (dataHelper != null && view.equals(dataHelper.getBackButton())) {
            finish();
            Tracker.ServiceFormTracking.trackBack(baseTrackObject);
        } else if (view.equals(actionButton) || (dataHelper != null && view.equals(dataHelper.getEndButtonText()))) {
            if (view.equals(actionButton)) {
                baseTrackObject.addLabel("Bottom");
            } else {
                baseTrackObject.addLabel("Top");
            }
            Tracker.ServiceFormTracking.trackSubmitButton(baseTrackObject);
            if (BaseActivity.isNetworkAvailable() && !animationView.isAnimating()) {
                // Clearing the listeners before posting keeps a second tap from posting another
                // submit event while the form waits.
                if (formController != null && formController.isWaitingForSubmit()) {
                    clearClickListeners();
                }
                // notify the form about the submit click
                EventBus.getDefault().post(new FormEvent2(346079));
                final FormActivity activity = this;
                // resetSubmit runs 20 ms after the submit event is posted; it clears pendingRepeat,
                // resets the form and continues it with the fields' validated values.
                new Handler().postDelayed(() -> activity.resetSubmit(), 20);
            }
        } else if (repeatContainer.equals(view) && transaction != null) {
            String transactionHash = transaction.getTransactionHash();
            // The request goes to FormService and pendingRepeat is set afterwards; the result
            // returns as event 281269 (ready) or 281270 (failed).
            FormService.getInstance().repeatOrder(transactionHash, BaseActivity.isNetworkAvailable());
            Tracker.ServiceFormTracking.trackRepeatStart(baseTrackObject);
            pendingRepeat = true;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Dagger Android injection has to happen before super.onCreate for activities.
        AndroidInjection.inject(this);
        super.onCreate(savedInstanceState);
        serviceId = getIntent().getStringExtra("service");
        digitalService = getIntent().getStringExtra("digital_service");
        // getParcelableExtra returns null when the extra is absent, so the form manager may
        // receive a null redirect.
        redirectAfterSuccess = getIntent().getParcelableExtra("redirect_after_success");
        title = getIntent().getStringExtra("title");
        setContentView(R.layout.activity_form);
        noNetworkView = findViewById(R.id.activity_no_network);
        repeatView = findViewById(R.id.repeat);
        repeatContainer = findViewById(R.id.repeat_container);
        rootView = findViewById(R.id.root);
        dataHelper = new TopBarView(findViewById(R.id.top_bar), "normal", this);
        dataHelper.getEndButtonText().setText(Dictionary.translate(R.string.form_continue));
        dataHelper.getTitleView().setText(title);
        formGroup = findViewById(R.id.form_group);
        formScroll = findViewById(R.id.form_scroll);
        emptyListContainer = findViewById(R.id.transactions_empty_list);
        actionButton = findViewById(R.id.action);
        repeatContainer.setOnClickListener(this);
        serviceNameView = findViewById(R.id.service_name);
        serviceNumberView = findViewById(R.id.service_number);
        serviceAmountView = findViewById(R.id.service_amount);
        newLabel = findViewById(R.id.form_new_label);
        buyAgainLabel = findViewById(R.id.form_buy_again_label);
        buttonContainer = findViewById(R.id.button_container);
        actionButton.setOnClickListener(this);
        appBarLayout = findViewById(R.id.app_bar_layout);
        animationView = findViewById(R.id.animation_view);
        // Plays at triple speed until a load, error or reload event cancels and hides it.
        animationView.setSpeed(3.0f);
        animationView.playAnimation();
        animationView.setVisibility(View.VISIBLE);
        // Starts in non-submit mode, which shows "continue" on both buttons and wires them to
        // onClick.
        updateActionButton(false);
        attachKeyboardListener(this);
        if (SessionManager.isLoggedIn()) {
            loadRepeatOrder();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The form manager receives the permission result before the base class handles it.
        if (formController != null) {
            formController.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebinds the buttons when the manager reports it is not attached.
        if (formController != null && !formController.isAttached()) {
            bindClickListeners();
        }
        // Guarded so the "Started" event is tracked once, not on every return to the screen.
        if (!started) {
            started = true;
            BaseTrackObject baseTrackObject = new ActionTrackObject("Started");
            baseTrackObject.addSubCategory(title);
            Tracker.ServiceFormTracking.trackMcd(baseTrackObject, null);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs on each return to the foreground, so until a form is built the form is
        // requested again each time. Missing extras show the error view without a retry button.
        if (formController == null) {
            if (title != null && serviceId != null && !serviceId.isEmpty() && !title.isEmpty()) {
                FormService.getInstance().loadMcd(serviceId, title, BaseActivity.isNetworkAvailable());
            } else {
                showLoadError(false);
            }
        }
    }

    @Override
    public void onKeyboardShown() {
        if (formController != null) {
            // Tells the form manager whether the soft keyboard is open; onKeyboardHidden sets it
            // back to false.
            formController.setShouldHideKeyboard(true);
        }
    }

    @Override
    public void onKeyboardHidden() {
        if (formController != null) {
            formController.setShouldHideKeyboard(false);
        }
    }

    /**
     * Example: isSubmit true with serviceId "23" keeps the "continue" label; any other id shows
     * the submit label. The top bar always reads "continue". Both listeners go back to onClick,
     * undoing clearClickListeners and showBackToHomeButton.
     */
    public void updateActionButton(boolean isSubmit) {
        if (isSubmit) {
            if ("23".equals(serviceId)) {
                actionButton.setText(Dictionary.translate(R.string.form_continue));
            } else {
                actionButton.setText(Dictionary.translate(R.string.order_summary_button_submit));
            }
        } else {
            actionButton.setText(Dictionary.translate(R.string.form_continue));
        }
        if (dataHelper != null) {
            dataHelper.getEndButtonText().setText(Dictionary.translate(R.string.form_continue));
            dataHelper.getEndButtonText().setOnClickListener(this);
        }
        actionButton.setOnClickListener(this);
    }

    /**
     * Both buttons now call goBack, so later taps leave the screen instead of submitting, until
     * updateActionButton restores them.
     */
    public void showBackToHomeButton() {
        actionButton.setText(Dictionary.translate(R.string.form_back_to_home));
        View.OnClickListener backToHome = v -> goBack(v);
        actionButton.setOnClickListener(backToHome);
        if (dataHelper != null) {
            dataHelper.getEndButtonText().setText(Dictionary.translate(R.string.form_back_to_home));
            dataHelper.getEndButtonText().setOnClickListener(backToHome);
        }
    }

    /**
     * Clears both listeners only when both views exist; the repeat panel keeps its listener.
     */
    public void clearClickListeners() {
        if (actionButton != null && dataHelper != null) {
            actionButton.setOnClickListener(null);
            dataHelper.getEndButtonText().setOnClickListener(null);
        }
    }
}
