/*
 * Second enrolment step: it shows where the code went, validates the typed or auto-read code with
 * the enrolment token, and passes any backup codes to the activity's verify step. updateCountdown
 * and showResend let the activity show a countdown on the resend button and then enable it by its
 * resendAvailable flag. A resend reuses the same token and restarts the timer on success.
 */
package com.galtetia.login.views.fragments;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galtetia.login.R;
import com.galtetia.login.SessionManager;
import com.galtetia.login.dal.models.requests.TwoFaEnrollValidatelRequest;
import com.galtetia.login.ui.activities.TwoFAEnrollementActivity;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Second two-factor step: the code sent to the phone. Arguments: "target" and "token" (the
 * enrolment's app token).
 */
public class SmsCodeFragment extends BaseFragment {

    public static final String TAG = "SmsCodeFragment";

    public SmsCodeFragment() {
        super(R.layout.galtetia_login_sms_code_fragment);
    }

    private String argument(String key) {
        return getArguments() == null ? null : getArguments().getString(key);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final TwoFAEnrollementActivity activity = (TwoFAEnrollementActivity) requireActivity();
        ((TextView) view.findViewById(R.id.message)).setText(getString(R.string.galtetia_account_code_sent_to, argument("target")));
        // Disabled at first; only showResend can enable it again.
        setEnabled(R.id.resend_button, false);
        onClick(R.id.next_button, v -> validate(activity, text(R.id.code_input)));
        onClick(R.id.resend_button, v -> {
            // JSONObject.quote escapes the token and adds the quotes; a missing token becomes the
            // text "null" through String.valueOf.
            final String body = "{\"app_token\":" + JSONObject.quote(String.valueOf(argument("token"))) + "}";
            // Disabled before sending, so a second tap cannot send another request while this one
            // runs.
            setEnabled(R.id.resend_button, false);
            send(service -> service.resend2faOtp(SessionManager.jsonBody(body)), response -> activity.startResendTimer());
        });
    }

    private void validate(final TwoFAEnrollementActivity activity, String code) {
        if (code.isEmpty()) {
            showError(getString(R.string.galtetia_account_code_required));
            return;
        }
        final String body = new TwoFaEnrollValidatelRequest(code, argument("token")).getEnrollBody();
        send(service -> service.validate2fa(SessionManager.jsonBody(body)), response -> {
            Bundle extras = new Bundle();
            ArrayList<String> codes = response.getUser2Fa() == null ? null : response.getUser2Fa().getBackupCodes();
            // Missing codes are sent as an empty list, so the key is always present for the verify
            // step.
            extras.putStringArrayList("backup_codes", codes == null ? new ArrayList<>() : codes);
            activity.showVerifyStep(extras);
        });
    }

    public void setCode(String code) {
        // Ignored when the view is gone; otherwise the code is shown and validated at once, as if
        // the user had tapped next.
        if (getView() != null) {
            field(R.id.code_input).setText(code);
            validate((TwoFAEnrollementActivity) requireActivity(), code);
        }
    }

    public void updateCountdown(TwoFAEnrollementActivity activity) {
        TextView resend = getView() == null ? null : getView().findViewById(R.id.resend_button);
        if (resend != null) {
            resend.setEnabled(false);
            // The text shows the activity's resendCountdown, read fresh on each call.
            resend.setText(getString(R.string.galtetia_account_resend_in, activity.resendCountdown));
        }
    }

    public void showResend(TwoFAEnrollementActivity activity) {
        TextView resend = getView() == null ? null : getView().findViewById(R.id.resend_button);
        if (resend != null) {
            resend.setEnabled(activity.resendAvailable);
            resend.setText(R.string.galtetia_account_resend);
        }
    }
}
