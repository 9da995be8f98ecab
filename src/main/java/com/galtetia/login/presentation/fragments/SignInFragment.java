/*
 * Shows the current email and asks for a new password. On next, a non-empty password and the token
 * taken from the activity's pendingCredentials are posted to doConfirmReset. When that succeeds,
 * the same email and password sign in through the activity's login with signInCallback.
 */
package com.galtetia.login.presentation.fragments;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galtetia.login.R;
import com.galtetia.login.SessionManager;
import com.galtetia.login.dal.models.GaltetiaAccountLoginRequestBody;
import com.galtetia.login.ui.activities.BaseLoginActivity;
import com.galtetia.login.ui.activities.GaltetiaLoginActivity;
import com.galtetia.login.views.fragments.BaseFragment;

/**
 * Sets a new password with the token of a reset link, then signs in with it.
 */
public class SignInFragment extends BaseFragment {

    public static final String SIGN_IN_TAG = "SignInFragment";

    public SignInFragment() {
        super(R.layout.galtetia_login_sign_in_fragment);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final GaltetiaLoginActivity activity = (GaltetiaLoginActivity) requireActivity();
        ((TextView) view.findViewById(R.id.email_text)).setText(activity.getCurrentEmail());
        onClick(R.id.next_button, v -> {
            // The email is read at click time from the activity and reused in the sign-in after
            // the confirmation.
            final String email = activity.getCurrentEmail();
            final String password = text(R.id.password_input);
            if (password.isEmpty()) {
                showError(getString(R.string.galtetia_account_password_required));
                return;
            }
            // When the activity has no pendingCredentials, the body is built with a null token.
            String token = activity.pendingCredentials == null ? null : activity.pendingCredentials.first;
            final String body = new GaltetiaAccountLoginRequestBody.Builder(email).withPassword(password).withToken(token).build().getTokenNewPasswordBody();
            send(service -> service.doConfirmReset(SessionManager.jsonBody(body)),
                    response -> activity.login(activity, BaseLoginActivity.encodeCredentials(email, password), activity.signInCallback));
        });
    }
}
