package com.galtetia.login.dal.models.requests;

/**
 * How a two-factor sign-in is completed: with the code sent to the user, after an email or a
 * Facebook sign-in; a backup code is the strategy with BACKUP appended.
 */
public final class LoginStrategy {
    public static final String OTP = "otp";
    public static final String FACEBOOK_OTP = "facebook-otp";
    public static final String BACKUP = "-backup";

    private LoginStrategy() {
    }
}
