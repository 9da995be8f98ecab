/*
 * Reuses the code screen for the second factor of a sign-in and replaces its reset requests.
 * submit validates the code with the app token, the strategy and the venture, and sends a
 * successful answer to the activity's signInCallback. resend asks for another code with only the
 * app token. The secondary button opens the backup-code screen with the same arguments. Subclasses
 * change only strategy.
 */
package com.galtetia.login.presentation.fragments;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galtetia.login.R;
import com.galtetia.login.SessionManager;
import com.galtetia.login.dal.models.requests.LoginStrategy;
import com.galtetia.login.dal.models.requests.TwoFaValidateLoginRequest;
import com.galtetia.login.ui.activities.GaltetiaLoginActivity;

/**
 * Two-factor step of a sign-in: the code sent to the user. Arguments: "email" and "token" (the
 * sign-in's app token).
 */
public class OtpFragment extends CodeFragment {

    public static final String OTP_TAG = "OtpFragment";

    public OtpFragment() {
        this(R.layout.galtetia_login_otp_fragment);
    }

    protected OtpFragment(int layoutId) {
        super(layoutId);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final GaltetiaLoginActivity activity = (GaltetiaLoginActivity) requireActivity();
        onClick(R.id.secondary_button, v -> activity.showSecondOtpFragment(getArguments()));
    }

    /**
     * SecondOtpFragment overrides this to append BACKUP, giving "otp-backup".
     */
    protected String strategy() {
        return LoginStrategy.OTP;
    }

    @Override
    protected void submit(String code) {
        final GaltetiaLoginActivity activity = (GaltetiaLoginActivity) requireActivity();
        // Falls back on the activity's current email when no email argument was given.
        String email = argument("email") == null ? activity.getCurrentEmail() : argument("email");
        final String body = new TwoFaValidateLoginRequest(email, argument("token"), code, strategy(), venture(), null).getBody();
        send(service -> service.validate(SessionManager.jsonBody(body)), activity.signInCallback::onSuccess);
    }

    @Override
    protected void resend() {
        // String.valueOf keeps a null from reaching quote; a missing token is sent as the text
        // "null".
        final String body = "{\"app_token\":" + org.json.JSONObject.quote(String.valueOf(argument("token"))) + "}";
        send(service -> service.resend2faOtp(SessionManager.jsonBody(body)), response -> showError(""));
    }
}
