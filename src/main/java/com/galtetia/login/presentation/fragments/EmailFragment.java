/*
 * Checks the typed email against Android's address pattern, stores it on the activity and posts it
 * to the email check. Until an answer, an error or a missing HTTP client ends the request, the
 * screen is locked and the activity shows loading. Each outcome is passed on to the activity's
 * emailCheckCallback. showAccountMessage displays the account message and, for an unknown
 * customer, opens registration with the email and the stored sign-in token.
 */
package com.galtetia.login.presentation.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.util.Patterns;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galtetia.login.LoginListener;
import com.galtetia.login.Prefs;
import com.galtetia.login.R;
import com.galtetia.login.SessionManager;
import com.galtetia.login.dal.http.httpservice.NullHttpClientException;
import com.galtetia.login.dal.models.GaltetiaAccountLoginRequestBody;
import com.galtetia.login.dal.models.GaltetiaAccountLoginResponse;
import com.galtetia.login.ui.activities.GaltetiaLoginActivity;
import com.galtetia.login.ui.activities.RegistrationActivity;
import com.galtetia.login.views.fragments.BaseFragment;

/**
 * First sign-in step: the email, checked with the account service to choose between sign-in and
 * registration.
 */
public class EmailFragment extends BaseFragment {

    public static final String EMAIL_TAG = "EmailFragment";

    public EmailFragment() {
        super(R.layout.galtetia_login_email_fragment);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Prefilled from the activity, so returning to this step keeps the email entered earlier.
        field(R.id.email_input).setText(((GaltetiaLoginActivity) requireActivity()).getCurrentEmail());
        onClick(R.id.next_button, v -> checkEmail());
    }

    private void checkEmail() {
        final GaltetiaLoginActivity activity = (GaltetiaLoginActivity) requireActivity();
        final String email = text(R.id.email_input);
        // An invalid email stops here, before any loading, lock or request.
        if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            showError(getString(R.string.galtetia_account_email_invalid));
            return;
        }
        // Stored before the request, so later steps see the typed email even when the check fails.
        activity.setCurrentEmail(email);
        String body = new GaltetiaAccountLoginRequestBody.Builder(email).build().getEmailBody();
        SessionManager session = SessionManager.getInstance();
        activity.startLoading();
        lock();
        // enqueue can throw NullHttpClientException; the catch undoes startLoading and lock so the
        // screen is not left blocked.
        try {
            session.enqueue(session.getService().emailCheck(SessionManager.jsonBody(body)), new LoginListener<GaltetiaAccountLoginResponse>() {
                @Override
                public void onSuccess(GaltetiaAccountLoginResponse response) {
                    // end runs first in every branch, so the screen is usable again before the
                    // activity reacts.
                    end(activity);
                    // The sign-in token kept here is read back by showAccountMessage as the
                    // registration token.
                    Prefs.putString("signin_token", response.getSignInToken());
                    activity.emailCheckCallback.onSuccess(response);
                }

                @Override
                public void onResponse(GaltetiaAccountLoginResponse response) {
                    end(activity);
                    activity.emailCheckCallback.onResponse(response);
                }

                @Override
                public void onError(Throwable error) {
                    end(activity);
                    activity.emailCheckCallback.onError(error);
                }
            });
        } catch (NullHttpClientException e) {
            end(activity);
            activity.emailCheckCallback.onError(e);
        }
    }

    private void end(GaltetiaLoginActivity activity) {
        activity.stopLoading();
        unlock();
    }

    /**
     * Shows the account message. A known customer goes on to the password; a new one goes on to
     * registration (answered in the activity's result 200). True only when neither can start.
     */
    public boolean showAccountMessage(String message, boolean customerExists) {
        // Without a view or an activity nothing can be shown or started, so the method returns
        // true.
        if (getView() == null || getActivity() == null) {
            return true;
        }
        TextView accountMessage = getView().findViewById(R.id.account_message);
        accountMessage.setText(message);
        accountMessage.setVisibility(View.VISIBLE);
        if (customerExists) {
            return false;
        }
        Intent registration = new Intent(getActivity(), RegistrationActivity.class)
                .putExtra("email", text(R.id.email_input))
                .putExtra("registration_token", Prefs.getString("signin_token"));
        // Started from the activity, so the result with request code 200 reaches the activity's
        // onActivityResult and not this fragment.
        getActivity().startActivityForResult(registration, 200);
        return false;
    }
}
