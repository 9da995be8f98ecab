/*
 * Greets the user with the current email, and the next button goes to the password step. While the
 * host's resend countdown runs, the two hooks show the seconds left and hide the text once it
 * ends.
 */
package com.galtetia.login.presentation.fragments;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galtetia.login.R;
import com.galtetia.login.ui.activities.GaltetiaLoginActivity;
import com.galtetia.login.views.fragments.BaseFragment;

/**
 * Welcomes the user back to the email being signed in and goes on to the password; while the
 * resend countdown runs it shows the seconds left.
 */
public class WelcomeFragment extends BaseFragment {

    public static final String WELCOME_TAG = "WelcomeFragment";

    public WelcomeFragment() {
        super(R.layout.galtetia_login_welcome_fragment);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final GaltetiaLoginActivity activity = (GaltetiaLoginActivity) requireActivity();
        ((TextView) view.findViewById(R.id.message)).setText(getString(R.string.galtetia_account_welcome_message, activity.getCurrentEmail()));
        onClick(R.id.next_button, v -> activity.showPasswordFragment());
    }

    /**
     * Called on each tick; it reveals the countdown text with the activity's remainingSeconds and
     * does nothing without a view.
     */
    public void onCountdownTick(GaltetiaLoginActivity activity) {
        TextView countdown = getView() == null ? null : getView().findViewById(R.id.countdown_text);
        if (countdown != null) {
            countdown.setVisibility(View.VISIBLE);
            countdown.setText(getString(R.string.galtetia_account_resend_in, activity.remainingSeconds));
        }
    }

    /**
     * Hides the countdown text again; without a view nothing happens.
     */
    public void onCountdownFinished(GaltetiaLoginActivity activity) {
        TextView countdown = getView() == null ? null : getView().findViewById(R.id.countdown_text);
        if (countdown != null) {
            countdown.setVisibility(View.GONE);
        }
    }
}
