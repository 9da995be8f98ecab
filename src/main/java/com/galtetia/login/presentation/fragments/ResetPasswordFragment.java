/*
 * Prefills the current email, builds a reset body with the venture and posts it to doReset. The
 * answer chooses the next screen. A two-factor user goes to the code step, with the email, the
 * two-factor token as "token" and the CSRF token as "uuid", all of which CodeFragment sends back.
 * Any other user sees a success result saying the link was sent.
 */
package com.galtetia.login.presentation.fragments;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galtetia.login.R;
import com.galtetia.login.SessionManager;
import com.galtetia.login.dal.models.GaltetiaAccountLoginRequestBody;
import com.galtetia.login.ui.activities.GaltetiaLoginActivity;
import com.galtetia.login.views.fragments.BaseFragment;

/**
 * Asks for a password reset. An account with two-factor goes on to the code step; any other gets
 * the reset link by email.
 */
public class ResetPasswordFragment extends BaseFragment {

    public static final String RESET_TAG = "ResetPasswordFragment";

    public ResetPasswordFragment() {
        super(R.layout.galtetia_login_reset_password_fragment);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final GaltetiaLoginActivity activity = (GaltetiaLoginActivity) requireActivity();
        field(R.id.email_input).setText(activity.getCurrentEmail());
        onClick(R.id.next_button, v -> {
            final String email = text(R.id.email_input);
            final String body = new GaltetiaAccountLoginRequestBody.Builder(email)
                    .withVenture(getString(R.string.galtetia_account_venture)).build().getResetPassBody(null);
            send(service -> service.doReset(SessionManager.jsonBody(body)), response -> {
                Bundle extras = new Bundle();
                // Arguments for the code step: CodeFragment reads email, token and uuid back into
                // its reset requests.
                if (response.isUser2Fa()) {
                    extras.putString("email", email);
                    extras.putString("token", response.get2FaToken());
                    extras.putString("uuid", response.getCsrfToken());
                    activity.showCodeFragment(extras);
                } else {
                    extras.putString("title", getString(R.string.galtetia_account_reset_password_sent_title));
                    extras.putString("message", getString(R.string.galtetia_account_reset_password_sent_message, email));
                    // With success true, the result's button leads on to the password step.
                    extras.putBoolean("success", true);
                    activity.showResultFragment(extras);
                }
            });
        });
    }
}
