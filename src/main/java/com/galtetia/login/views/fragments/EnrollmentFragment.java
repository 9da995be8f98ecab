/*
 * Collects the phone number for two-factor enrolment and sends it through send, with the first
 * configured country's area code and the chosen method. On an accepted response it passes the full
 * number and the returned token to the activity's SMS code step. It then starts SMS retrieval and
 * the resend timer.
 */
package com.galtetia.login.views.fragments;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galtetia.login.R;
import com.galtetia.login.SessionManager;
import com.galtetia.login.dal.models.CountryCode;
import com.galtetia.login.dal.models.TwoFAMethod;
import com.galtetia.login.dal.models.requests.TwoFaEnrollRequest;
import com.galtetia.login.ui.activities.TwoFAEnrollementActivity;

import java.util.List;

/**
 * First two-factor step: the phone number the codes go to, with the country's area code and the
 * first active method the service offers (SMS when none is loaded).
 */
public class EnrollmentFragment extends BaseFragment {

    public static final String TAG = "EnrollmentFragment";

    public EnrollmentFragment() {
        super(R.layout.galtetia_login_enrollment_fragment);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final TwoFAEnrollementActivity activity = (TwoFAEnrollementActivity) requireActivity();
        // showAreaCode is passed as the callback and checks that the view still exists before
        // writing the label.
        SessionManager.getInstance().loadConfiguration(this::showAreaCode, false);
        onClick(R.id.next_button, v -> {
            String phone = text(R.id.phone_input);
            if (phone.isEmpty()) {
                showError(getString(R.string.galtetia_account_phone_required));
                return;
            }
            // The area code is prefixed directly, so "+44" and "7700900123" give "+447700900123";
            // with no country loaded, the number is sent as typed.
            final String target = areaCode() + phone;
            final String body = new TwoFaEnrollRequest(target, method(), getString(R.string.galtetia_account_venture)).getEnrollBody();
            send(service -> service.ernroll2fa(SessionManager.jsonBody(body)), response -> {
                Bundle extras = new Bundle();
                extras.putString("target", target);
                // The enrolment's app token is preferred, and the two-factor token is used when
                // the response has no user2Fa object.
                extras.putString("token", response.getUser2Fa() != null ? response.getUser2Fa().getAppToken() : response.get2FaToken());
                activity.showSmsCodeStep(extras);
                activity.startSmsRetriever();
                activity.startResendTimer();
            });
        });
    }

    private void showAreaCode() {
        if (getView() != null) {
            ((TextView) getView().findViewById(R.id.area_code)).setText(areaCode());
        }
    }

    private String areaCode() {
        List<CountryCode> countries = SessionManager.getInstance().getConfigLoader().getCountries();
        // Only the first country counts; an empty list or a null code gives an empty prefix.
        return countries.isEmpty() || countries.get(0).getAreaCode() == null ? "" : countries.get(0).getAreaCode();
    }

    private String method() {
        // The first active method in configuration order wins; "sms" is returned when none is
        // active.
        for (TwoFAMethod method : SessionManager.getInstance().getConfigLoader().getMethods()) {
            if (method.isActive()) {
                return method.getType();
            }
        }
        return "sms";
    }
}
