/*
 * Shows a form step that asks the user to sign in, choosing between a signed-in layout that shows
 * the account email and a "not you" control, and a signed-out layout with a login button. The
 * constructor styles the container and calls loadAuthenticationView, which inflates the matching
 * layout and, on a later UI pass, runs handleNext and swaps the new layout in. Clicks hand off to
 * SessionManager's switchAccount or login, and both callbacks rebuild the view so it follows the
 * new session state. The inherited subId field holds the current user's sub, which onSubmit passes
 * to applyValidationResult as both key and value and which handleFormEvent passes to the
 * validators.
 */
package com.galtetia.one.marketplace.mvvm.presentation.views.forms.views.templates;

import app.core.ActivityResultHandler;
import app.core.AnalyticsTracker3;
import app.core.EventBusHelper;
import app.core.FormData;
import app.core.FormEvent2;
import app.core.FormHost;
import app.core.SessionManager;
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
import com.galtetia.one.android.R;
import com.galtetia.one.ui.i18n.Dictionary;
import com.my.galtetia.MyGaltetiaError;
import com.my.galtetia.authorization.data.model.AuthorizationCallBack;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * The view has only a constructor that takes form data, so it cannot be inflated from XML; this
 * lint warning is silenced for that reason.
 */
@SuppressLint("ViewConstructor")
public class AuthenticationTemplateView extends FormTemplateView implements ActivityResultHandler, View.OnClickListener {

    /**
     * The superclass constructor must run first because it fills formModel, stepController and
     * validators, which loadAuthenticationView reaches through handleNext. The view then styles
     * itself as a vertical, centred, padded card with a rounded background.
     */
    public AuthenticationTemplateView(Context context, FormData formData, FormHost formHost) {
        super(context, formData, formHost);
        int padding = context.getResources().getDimensionPixelSize(R.dimen.activity_horizontal_margin);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        setOrientation(LinearLayout.VERTICAL);
        setLayoutParams(layoutParams);
        setVisibility(VISIBLE);
        setPaddingRelative(padding, padding, padding, padding);
        setBackground(getResources().getDrawable(R.drawable.shape_round_background));
        loadAuthenticationView();
    }

    /**
     * The new layout is built at once, but the swap is posted so it runs on a later pass of the UI
     * message loop. If the inflater was unavailable and the view is null, the current children
     * stay as they are.
     */
    private void loadAuthenticationView() {
        View view = inflateAuthenticationView(getContext());
        if (view != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    // With a null result and shouldRemoveChildViews false, handleNext either keeps
                    // deeper steps when this step is nested and already validated, or resets the
                    // host back to this step.
                    handleNext(null, false);
                    removeAllViews();
                    addView(view);
                }
            });
        }
    }

    /**
     * Returns null only when the system inflater service is unavailable. As a side effect it sets
     * the inherited subId: the user's sub when signed in, null otherwise.
     */
    @SuppressLint("ClickableViewAccessibility")
    private View inflateAuthenticationView(Context context) {
        View view = null;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        try {
            if (SessionManager.isLoggedIn()) {
                if (inflater != null) {
                    // Storing the sub here lets later validation and submit compare against the
                    // account that is shown.
                    subId = SessionManager.getUser().getSub();

                    // Inflating without a parent means the root's own layout params are not
                    // applied; addView later gives the root default params.
                    view = inflater.inflate(R.layout.template_authentication_logged, null);

                    TextView textView = view.findViewById(R.id.not_you);
                    textView.setText(Dictionary.translate(R.string.not_you));

                    textView = view.findViewById(R.id.item_template_authentication_logged_info);
                    textView.setText(Dictionary.translate(R.string.load_authentication_label_logged));

                    textView = view.findViewById(R.id.item_template_authentication_logged_email);
                    textView.setText(SessionManager.getUser().getEmail());

                    // The listener goes on the container, and onClick switches on this id.
                    view.findViewById(R.id.item_template_authentication_logged_not_you_container).setOnClickListener(this);
                }
            } else {
                if (inflater != null) {
                    subId = null;
                    view = inflater.inflate(R.layout.template_authentication_not_logged, null);

                    TextView infoText = view.findViewById(R.id.item_template_authentication_not_logged_info);
                    infoText.setText(Dictionary.translate(R.string.load_authentication_label_not_logged));

                    TextView buttonText = view.findViewById(R.id.item_template_authentication_not_logged_button);
                    buttonText.setText(Dictionary.translate(R.string.load_authentication_button_not_logged));

                    LinearLayout button = view.findViewById(R.id.item_template_authentication_not_logged);
                    // Text direction follows the activity's RTL setting rather than the text
                    // content.
                    if (BaseActivity.Companion.isRtlLayout()) {
                        infoText.setTextDirection(View.TEXT_DIRECTION_RTL);
                        buttonText.setTextDirection(View.TEXT_DIRECTION_RTL);
                    } else {
                        infoText.setTextDirection(View.TEXT_DIRECTION_LTR);
                        buttonText.setTextDirection(View.TEXT_DIRECTION_LTR);
                    }
                    button.setOnClickListener(this);
                }
            }
        } catch (Exception ignored) {
            if (inflater != null) {
                subId = null;
                view = inflater.inflate(R.layout.template_authentication_not_logged, null);

                TextView infoText = view.findViewById(R.id.item_template_authentication_not_logged_info);
                infoText.setText(Dictionary.translate(R.string.load_authentication_label_not_logged));

                TextView buttonText = view.findViewById(R.id.item_template_authentication_not_logged_button);
                buttonText.setText(Dictionary.translate(R.string.load_authentication_button_not_logged));

                LinearLayout button = view.findViewById(R.id.item_template_authentication_not_logged);
                if (BaseActivity.Companion.isRtlLayout()) {
                    infoText.setTextDirection(View.TEXT_DIRECTION_RTL);
                    buttonText.setTextDirection(View.TEXT_DIRECTION_RTL);
                } else {
                    infoText.setTextDirection(View.TEXT_DIRECTION_LTR);
                    buttonText.setTextDirection(View.TEXT_DIRECTION_LTR);
                }
                button.setOnClickListener(this);
            }
        }

        return view;
    }

    /**
     * No activity results are handled by this step.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    /**
     * The local subId shadows the field. A null user, or a null or empty sub, leaves it null.
     * Example: with sub "abc" and an empty result, the form model gets value and key "abc". The
     * field subId becomes "abc" only if a form event has already arrived.
     */
    @Override
    public void onSubmit(String validationResult, boolean trackEnabled) {
        String subId = null;
        try {
            if (SessionManager.getUser() != null && SessionManager.getUser().getSub() != null) {
                if (!SessionManager.getUser().getSub().isEmpty()) {
                    subId = SessionManager.getUser().getSub();
                }
            }
        } catch (Exception ignored) {
        }
        applyValidationResult(null, validationResult, trackEnabled, subId, subId, true);

        // A non-empty validation result means the step failed; the rounded background is applied
        // again through EventBusHelper.
        if (validationResult != null && !validationResult.isEmpty()) {
            EventBusHelper.setBackground(this, ViewUtils.getDrawable(R.drawable.shape_round_background, false));
        }

        // With no user after submit, the step rebuilds itself into the signed-out layout.
        if (SessionManager.getUser() == null) {
            loadAuthenticationView();
        }

    }

    @Override
    public void hide() {

    }

    @Override
    public int getStep() {
        return formModel.getStep();
    }

    /**
     * While the view is attached, this runs on the posting thread for every FormEvent2. It sets
     * formEventReceived so that later successful validations copy subId into the field, then runs
     * the validators against the current subId.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void handleFormEvent(FormEvent2 messageEvent) {
        formEventReceived = true;
        AnalyticsTracker3.validate("", subId, validators, this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Both outcomes of the account switch rebuild the view, so the layout shows whichever
            // account is active afterwards.
            case R.id.item_template_authentication_logged_not_you_container:
                SessionManager.switchAccount(getContext(), new AuthorizationCallBack() {
                    @Override
                    public void onFailure(MyGaltetiaError myGaltetiaError) {
                        loadAuthenticationView();
                    }

                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        loadAuthenticationView();
                    }
                });
                break;
            case R.id.item_template_authentication_not_logged:
                // On success the sub is recorded only when non-empty, and the view is rebuilt;
                // inflateAuthenticationView sets subId again from the session. Exceptions in this
                // callback are swallowed.
                SessionManager.login("AuthenticationView", new AuthorizationCallBack() {
                    @Override
                    public void onFailure(MyGaltetiaError myGaltetiaError) {
                        loadAuthenticationView();
                    }

                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        try {
                            if (SessionManager.getUser() != null && SessionManager.getUser().getSub() != null) {
                                if (!SessionManager.getUser().getSub().isEmpty()) {
                                    subId = SessionManager.getUser().getSub();
                                }
                            }
                            loadAuthenticationView();
                        } catch (Exception ignored) {
                        }
                    }
                });
                break;
        }
    }
}
