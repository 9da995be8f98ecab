/*
 * Runs a code step. The next button refuses an empty code and otherwise passes it to submit; the
 * resend button restarts the host's countdown and calls resend. Here submit sends the code, the
 * typed new password and the email, token and uuid arguments to the reset validation, and on
 * success shows a result that offers the password step. Resend requests a new code by SMS.
 * Subclasses override submit and resend but reuse argument, venture, fillCode and the countdown
 * hooks.
 */
package com.galtetia.login.presentation.fragments;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galtetia.login.R;
import com.galtetia.login.SessionManager;
import com.galtetia.login.dal.models.requests.TwoFaResetRequest;
import com.galtetia.login.dal.models.requests.TwoFaResetdRequest;
import com.galtetia.login.ui.activities.GaltetiaLoginActivity;
import com.galtetia.login.views.fragments.BaseFragment;

/**
 * Password reset with a code sent by SMS: the code and the new password. Arguments: "email",
 * "token" (the reset's app token) and "uuid".
 */
public class CodeFragment extends BaseFragment {

    public static final String CODE_TAG = "CodeFragment";

    public CodeFragment() {
        this(R.layout.galtetia_login_code_fragment);
    }

    protected CodeFragment(int layoutId) {
        super(layoutId);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        GaltetiaLoginActivity activity = (GaltetiaLoginActivity) requireActivity();
        onClick(R.id.next_button, v -> {
            if (text(R.id.code_input).isEmpty()) {
                showError(getString(R.string.galtetia_account_code_required));
            } else {
                submit(text(R.id.code_input));
            }
        });
        onClick(R.id.resend_button, v -> {
            activity.startResendCountdown(true);
            resend();
        });
        // A view created while the host's countdown runs starts with resend disabled; the tick and
        // finish hooks then keep the button in step.
        setEnabled(R.id.resend_button, !activity.countdownRunning);
        // Asked again each time the view is created.
        activity.startSmsRetriever();
    }

    /**
     * Null when the fragment has no arguments or the key is missing; OtpFragment replaces a null
     * email with the activity's current email.
     */
    protected String argument(String key) {
        return getArguments() == null ? null : getArguments().getString(key);
    }

    protected String venture() {
        return getString(R.string.galtetia_account_venture);
    }

    protected void submit(String code) {
        final GaltetiaLoginActivity activity = (GaltetiaLoginActivity) requireActivity();
        // The password is read from its field at submit time, so a code arriving through fillCode
        // is sent with whatever password has been typed so far.
        final String body = new TwoFaResetRequest(argument("email"), argument("token"), code, text(R.id.password_input), argument("uuid")).getOtpBody();
        send(service -> service.resetPasswordvalidate(SessionManager.jsonBody(body)), response -> {
            Bundle result = new Bundle();
            result.putString("title", getString(R.string.galtetia_account_reset_password_done_title));
            result.putString("message", getString(R.string.galtetia_account_reset_password_done_message));
            result.putBoolean("success", true);
            activity.showResultFragment(result);
        });
    }

    protected void resend() {
        // The body carries the email, the token, the venture and "sms" as the channel.
        final String body = new TwoFaResetdRequest(argument("email"), argument("token"), venture(), "sms").getBody();
        send(service -> service.doReset(SessionManager.jsonBody(body)), response -> showError(""));
    }

    /**
     * Does nothing once the view is gone; otherwise it fills the field and submits at once,
     * without the empty-code check of the next button.
     */
    public void fillCode(String code) {
        if (getView() != null) {
            field(R.id.code_input).setText(code);
            submit(code);
        }
    }

    /**
     * Called on each tick; the label shows the activity's remainingSeconds in the resend_in text,
     * and nothing happens without a view.
     */
    public void onCountdownTick(GaltetiaLoginActivity activity) {
        TextView resend = getView() == null ? null : getView().findViewById(R.id.resend_button);
        if (resend != null) {
            resend.setEnabled(false);
            resend.setText(getString(R.string.galtetia_account_resend_in, activity.remainingSeconds));
        }
    }

    /**
     * Enables resend again and restores its plain label.
     */
    public void onCountdownFinished(GaltetiaLoginActivity activity) {
        TextView resend = getView() == null ? null : getView().findViewById(R.id.resend_button);
        if (resend != null) {
            resend.setEnabled(true);
            resend.setText(R.string.galtetia_account_resend);
        }
    }
}
