/*
 * Shows the device-authentication opt-in after a sign-in. The next button asks the host activity
 * to start device authentication and, if that call returns false, finishes at once. The secondary
 * button stores never_again_biometric, turns biometrics off in the session manager and finishes.
 * Finishing closes the activity and hands the "response" argument to the session's listener.
 */
package com.galtetia.login.presentation.fragments;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galtetia.login.LoginListener;
import com.galtetia.login.Prefs;
import com.galtetia.login.R;
import com.galtetia.login.SessionManager;
import com.galtetia.login.dal.models.GaltetiaAccountLoginResponse;
import com.galtetia.login.ui.activities.GaltetiaLoginActivity;
import com.galtetia.login.views.fragments.BaseFragment;

/**
 * Offers the sign-in with device authentication after a sign-in. Argument: the sign-in's
 * "response", handed to the host once the user has chosen.
 */
public class BiometricFragment extends BaseFragment {

    public BiometricFragment() {
        super(R.layout.galtetia_login_biometric_fragment);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final GaltetiaLoginActivity activity = (GaltetiaLoginActivity) requireActivity();
        onClick(R.id.next_button, v -> {
            // On false the response is handed on here; on true this fragment does nothing more.
            if (!activity.startDeviceAuthentication(124, getString(R.string.device_security_opt_in_title),
                    getString(R.string.device_security_opt_in_description))) {
                finishWithResponse(activity);
            }
        });
        onClick(R.id.secondary_button, v -> {
            // The flag is written to Prefs before biometrics are turned off in the session, and
            // both happen before the activity closes.
            Prefs.putBoolean("never_again_biometric", true);
            SessionManager.getInstance().setBiometricEnabled(false);
            finishWithResponse(activity);
        });
    }

    private void finishWithResponse(GaltetiaLoginActivity activity) {
        // A fragment without arguments hands on a null response.
        GaltetiaAccountLoginResponse response = getArguments() == null ? null : getArguments().getParcelable("response");
        LoginListener<GaltetiaAccountLoginResponse> callback = SessionManager.getInstance().callback;
        // The activity is finished before the listener is told of the success; a null listener is
        // simply skipped.
        activity.finish();
        if (callback != null) {
            callback.onSuccess(response);
        }
    }
}
