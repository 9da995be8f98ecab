package com.galtetia.login.presentation.fragments;

import com.galtetia.login.R;
import com.galtetia.login.dal.models.requests.LoginStrategy;

/**
 * Two-factor step with one of the user's backup codes instead of the code sent.
 */
public class SecondOtpFragment extends OtpFragment {

    public static final String SECOND_OTP_TAG = "SecondOtpFragment";

    public SecondOtpFragment() {
        super(R.layout.galtetia_login_second_otp_fragment);
    }

    @Override
    protected String strategy() {
        return LoginStrategy.OTP + LoginStrategy.BACKUP;
    }
}
