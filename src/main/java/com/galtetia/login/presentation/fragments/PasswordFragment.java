/*
 * Shows the current email and asks for the password. A non-empty password is encoded with that
 * email and passed to the activity's login with signInCallback. The secondary button opens the
 * password reset. The biometric button is visible only when setPasswordVisibility passed true, and
 * it starts device authentication with a description naming the last email logged.
 */
package com.galtetia.login.presentation.fragments;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galtetia.login.Prefs;
import com.galtetia.login.R;
import com.galtetia.login.ui.activities.BaseLoginActivity;
import com.galtetia.login.ui.activities.GaltetiaLoginActivity;
import com.galtetia.login.views.fragments.BaseFragment;

/**
 * Password step of the sign-in; it also offers the password reset and, when the stored
 * credentials allow it, the sign-in with device authentication.
 */
public class PasswordFragment extends BaseFragment {

    public static final String PASSWORD_TAG = "PasswordFragment";

    /**
     * Read only in onViewCreated, so setPasswordVisibility takes effect only when called before
     * the view is created; the value is not kept in the arguments, so a recreated fragment starts
     * with false.
     */
    private boolean deviceAuthenticationOffered;

    public PasswordFragment() {
        super(R.layout.galtetia_login_password_fragment);
    }

    /**
     * True when the stored credentials can be used with device authentication instead of the
     * typed password; the screen then offers that sign-in again.
     */
    public void setPasswordVisibility(boolean deviceAuthenticationOffered) {
        this.deviceAuthenticationOffered = deviceAuthenticationOffered;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final GaltetiaLoginActivity activity = (GaltetiaLoginActivity) requireActivity();
        ((TextView) view.findViewById(R.id.email_text)).setText(activity.getCurrentEmail());
        view.findViewById(R.id.biometric_button).setVisibility(deviceAuthenticationOffered ? View.VISIBLE : View.GONE);
        onClick(R.id.next_button, v -> {
            String password = text(R.id.password_input);
            // An empty password shows an error and sends nothing.
            if (password.isEmpty()) {
                showError(getString(R.string.galtetia_account_password_required));
                return;
            }
            activity.login(activity, BaseLoginActivity.encodeCredentials(activity.getCurrentEmail(), password), activity.signInCallback);
        });
        onClick(R.id.secondary_button, v -> activity.showResetPasswordFragment());
        onClick(R.id.biometric_button, v -> {
            // The email in the text comes from Prefs lastEmailLogged, not from the activity's
            // current email.
            String description = getString(R.string.device_security_first_login_description_part_one)
                    + " '" + Prefs.getString("lastEmailLogged") + "'"
                    + getString(R.string.device_security_first_login_description_part_two);
            activity.startDeviceAuthentication(123, getString(R.string.device_security_first_login_title), description);
        });
    }
}
