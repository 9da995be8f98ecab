/*
 * Validates the registration form and posts it with the activity's registration token. The outcome
 * goes straight to the activity's loginCallback rather than through the base class's send, so this
 * step does not lock next_button while the request runs.
 */
package com.galtetia.login.views.fragments;

import android.os.Bundle;
import android.util.Patterns;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galtetia.login.R;
import com.galtetia.login.SessionManager;
import com.galtetia.login.dal.http.httpservice.NullHttpClientException;
import com.galtetia.login.dal.models.GaltetiaAccountLoginRequestBody;
import com.galtetia.login.ui.activities.RegistrationActivity;

/**
 * The registration form: names, email and password, sent with the sign-in token of the email
 * check; the outcome goes to the activity's loginCallback.
 */
public class LoginFragment extends BaseFragment {

    public static final String TAG = "LoginFragment";

    public LoginFragment() {
        super(R.layout.galtetia_login_registration_fragment);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final RegistrationActivity activity = (RegistrationActivity) requireActivity();
        // A token passed in the launching intent replaces the activity's stored one; without it,
        // the stored token is kept.
        String token = activity.getIntent().getStringExtra("registration_token");
        if (token != null) {
            activity.setRegistrationToken(token);
        }
        String email = activity.getIntent().getStringExtra("email");
        if (email != null) {
            // The email field is prefilled from the intent; the user can still edit it before it
            // is validated.
            field(R.id.email_input).setText(email);
        }
        onClick(R.id.next_button, v -> register(activity));
    }

    @SuppressWarnings("unchecked")
    private void register(RegistrationActivity activity) {
        String email = text(R.id.email_input);
        String password = text(R.id.password_input);
        // Checks run in form order and stop at the first failure: names, then email format, then a
        // non-empty password.
        if (text(R.id.first_name_input).isEmpty() || text(R.id.last_name_input).isEmpty()) {
            showError(getString(R.string.galtetia_account_name_required));
            return;
        }
        if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            showError(getString(R.string.galtetia_account_email_invalid));
            return;
        }
        if (password.isEmpty()) {
            showError(getString(R.string.galtetia_account_password_required));
            return;
        }
        showError("");
        String body = new GaltetiaAccountLoginRequestBody.Builder(email, text(R.id.first_name_input), "", text(R.id.last_name_input))
                .withPassword(password).build().getRegistrationBody(null);
        // Only the no-client path below stops the loader here; every reply goes to loginCallback.
        activity.startLoading();
        SessionManager session = SessionManager.getInstance();
        try {
            session.enqueue(session.getService().doRegistration(activity.getRegistrationToken(), SessionManager.jsonBody(body)), activity.loginCallback);
        } catch (NullHttpClientException e) {
            activity.stopLoading();
            // The exception is reported through the same callback, so it receives both request
            // failures and a missing client.
            activity.loginCallback.onError(e);
        }
    }
}
