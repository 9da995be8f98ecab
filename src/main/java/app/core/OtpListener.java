package app.core;

/**
 * Told by the bank SMS receiver whether an OTP code was found in an incoming SMS.
 */
public interface OtpListener {
    void onOtpReceived(String code);

    void onOtpFailed();
}
