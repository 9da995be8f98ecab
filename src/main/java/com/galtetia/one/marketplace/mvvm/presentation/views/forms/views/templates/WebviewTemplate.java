/*
 * Shows a card that opens WebviewActivity for the field's first option when tapped, and waits for
 * its result. The result's message, value and type are stored in fields. The card is then rebuilt
 * from a layout whose texts, colours and button follow the status: initial, success or fail.
 * onSubmit validates the stored value. subId keeps that value only after a success, for form-event
 * analytics.
 */
package com.galtetia.one.marketplace.mvvm.presentation.views.forms.views.templates;

import app.core.ActivityResultHandler;
import app.core.AnalyticsTracker3;
import app.core.EventBusHelper;
import app.core.FormData;
import app.core.FormEvent2;
import app.core.FormHost;
import app.core.ViewUtils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galtetia.one.activity.BaseActivity;
import com.galtetia.one.activity.WebviewActivity;
import com.galtetia.one.android.R;
import com.galtetia.one.controller.SettingsController;
import com.galtetia.one.ui.i18n.Dictionary;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@SuppressLint("ViewConstructor")
public class WebviewTemplate extends FormTemplateView implements ActivityResultHandler, View.OnClickListener {

    /**
     * While empty, the first option's message is shown instead.
     */
    String message = "";

    /**
     * Starts empty and is replaced by the result's value, which may be null.
     */
    String value = "";

    /**
     * Starts as "empty". After a result it holds whatever type the result carried, including null;
     * any value other than "success" or "fail" falls into the initial-state branches.
     */
    String status = "empty";

    TextView statusMessage;

    TextView actionButton;

    public WebviewTemplate(Context context, FormData formModel, FormHost controller) {
        super(context, formModel, controller);
        int padding = context.getResources().getDimensionPixelSize(R.dimen.activity_horizontal_margin);
        LayoutParams params = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT
        );

        params.gravity = Gravity.CENTER;

        setOrientation(LinearLayout.VERTICAL);
        setLayoutParams(params);
        setVisibility(VISIBLE);
        setPaddingRelative(padding, padding, padding, padding);
        setBackground(getResources().getDrawable(R.drawable.shape_round_background));

        refreshView();
    }

    /**
     * Inflates the new view at once but swaps it in through post, so the replacement happens on a
     * later main-loop pass. The statusMessage and actionButton fields already point at the new
     * view before it is attached.
     */
    private void refreshView() {
        final View view = createInitialView(getContext());
        if (view != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    removeAllViews();
                    addView(view);
                }
            });
        }

    }

    @SuppressLint("ClickableViewAccessibility")
    private View createInitialView(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with a null parent, so the layout params declared on the XML root are not
        // applied.
        View view = inflater.inflate(R.layout.template_webview_initial_state, null);


        LinearLayout container = view.findViewById(R.id.item_template_webview);
        // The inflated container is the clickable area; onClick checks this id before launching.
        container.setOnClickListener(this);

        final TextView info = view.findViewById(R.id.item_template_webview_initial_info);
        statusMessage = view.findViewById(R.id.item_template_webview_option_message);
        // Green for success, the error colour for fail, and the normal text colour otherwise; the
        // info text below follows the same three-way choice.
        statusMessage.setTextColor("success".equals(status) ? getResources().getColor(R.color.green) : ("fail".equals(status) ? getResources().getColor(R.color.errors) : getResources().getColor(R.color.text)));
        actionButton = view.findViewById(R.id.item_template_webview_option_button);

        info.setText("success".equals(status) ? Dictionary.translate(R.string.webview_template_success_message) : ("fail".equals(status) ? Dictionary.translate(R.string.webview_template_fail_message) : Dictionary.translate(R.string.webview_template_initial_message)));

        if (formModel != null) {
            if (formModel.getOptions() != null && !formModel.getOptions().isEmpty()) {
                // A stored result message takes precedence over the first option's message. The
                // button is only updated when options exist, because updateActionButton reads the
                // first option's label in the initial state.
                statusMessage.setText(message.isEmpty() ? formModel.getOptions().get(0).getMessage() : message);
                updateActionButton();
            }
        }


        if (BaseActivity.Companion.isRtlLayout()) {
            info.setTextDirection(View.TEXT_DIRECTION_RTL);
            statusMessage.setTextDirection(View.TEXT_DIRECTION_RTL);
            actionButton.setTextDirection(View.TEXT_DIRECTION_RTL);
        } else {
            info.setTextDirection(View.TEXT_DIRECTION_LTR);
            statusMessage.setTextDirection(View.TEXT_DIRECTION_LTR);
            actionButton.setTextDirection(View.TEXT_DIRECTION_LTR);
        }
        return view;
    }

    private void updateActionButton() {
        if ("success".equals(status)) {
            // On success, an optional field hides the button and clears the click listeners of this
            // template and its card. A required field keeps a button instead.
            if (this.required) {
                actionButton.setText(Dictionary.translate(R.string.webview_template_success_button));
            } else {
                actionButton.setVisibility(View.GONE);
                setOnClickListener(null);
                actionButton.getRootView().findViewById(R.id.item_template_webview).setOnClickListener(null);
            }
        } else if ("fail".equals(status)) {
            actionButton.setText(Dictionary.translate(R.string.webview_template_fail_button));
        } else {
            actionButton.setText(formModel.getOptions().get(0).getLable());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Acts only when the request code matches the one used in onClick, the result code
        // matches, and data is non-null.
        if (requestCode == 1231 && resultCode == 221) {
            if(data != null) {
                String message = data.getStringExtra("message");
                String value = data.getStringExtra("value");
                String type = data.getStringExtra("type");
                // handleNext receives the raw value before the fields change, even when type is
                // fail or the value is null.
                handleNext(value, true);
                // subId keeps the value only for a success with a non-empty value. For example,
                // type "fail" with value "abc" leaves subId as "" while value is still "abc".
                if ("success".equals(type) && (value != null && !value.isEmpty()))
                    this.subId = value;
                else
                    this.subId = "";
                this.message = message != null ? message : "";
                this.value = value;
                this.status = type;
                refreshView();
            }
        }
    }

    @Override
    public void onSubmit(final String callback, boolean nextStep) {
        // Validates the value from the last result, or "" before any result. The background reset
        // for a non-empty callback comes after validation here, the reverse of SliderTemplate's
        // order.
        applyValidationResult(null, callback, nextStep, value, value, true);
        if (callback != null && !callback.isEmpty()) {
            EventBusHelper.bindDrawable(this, ViewUtils.getDrawable(R.drawable.shape_round_background, false));
        }
    }

    @Override
    public void hide() {
        // nothing to do
    }

    @Override
    public int getStep() {
        return formModel.getStepIndex();
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void handleFormEvent(FormEvent2 event) {
        this.formEventReceived = true;
        // Reports subId, so only a successful, non-empty result reaches analytics as a value.
        AnalyticsTracker3.trackFormEvent("", subId, validators, this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.item_template_webview) {
            // The Runnable is run immediately on the click's thread, not posted.
            Runnable launchWebview = new Runnable() {
                @Override
                public void run() {
                    // The URL comes from the first option's option value and the title from the
                    // field itself.
                    Intent intent = new Intent(WebviewActivity.createWebIntent(getContext(), formModel.getType().toString(), formModel.getTitle(), formModel.getOptions().get(0).getOptionValue(), false));
                    try {
                        // Adds the return URL from settings when it can be read; any failure is
                        // ignored and the intent is sent without it.
                        intent.putExtra("ReturnUrl", SettingsController.getInstance().getApiCountry().getApi().getOneApi());
                    }catch (Exception ignored){}
                    // Launches through the step controller with the same request code that
                    // onActivityResult checks.
                    stepController.startActivityForResult(WebviewTemplate.this, intent, 1231);
                }
            };
            launchWebview.run();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }
}
