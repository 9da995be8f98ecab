/*
 * Carries the values for the second step of a two-factor login and renders the JSON body that
 * mStrategy selects. getBody compares mStrategy against LoginStrategy constants and delegates to
 * one of four private builders. Each builder combines either an email or an access token with the
 * app token, the code and a fixed login_strategy literal. toString serializes the fields through
 * Gson under their Java names and pretty-prints them.
 */
package com.galtetia.login.dal.models.requests;

import androidx.annotation.Keep;

import com.google.gson.Gson;
import com.newrelic.agent.android.instrumentation.GsonInstrumentation;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;

import org.json.JSONException;
import org.json.JSONObject;

@Keep
@Instrumented
public class TwoFaValidateLoginRequest {
    private final String mEmail;
    private final String mAppToken;
    private final String mOtpCode;
    private final String mVenture;
    /**
     * The only non-final field; within this class only the constructor assigns it, and getBody
     * reads it on every call.
     */
    private String mStrategy;
    private final String mAccessToken;

    /**
     * Parameter order is email, appToken, otpCode, strategy, venture, accessToken, which differs
     * from the field order, so arguments must follow the signature.
     */
    public TwoFaValidateLoginRequest(String email, String appToken, String otpCode, String strategy, String venture, String accessToken) {
        mEmail = email;
        mAppToken = appToken;
        mOtpCode = otpCode;
        mVenture = venture;
        mStrategy = strategy;
        mAccessToken = accessToken;
    }

    // Escapes a value for use inside a JSON string literal
    private static String escape(String value) {
        // String.valueOf turns a null into the text null, which is sent quoted rather than as JSON
        // null.
        String quoted = JSONObject.quote(String.valueOf(value));
        return quoted.substring(1, quoted.length() - 1);
    }

    /**
     * Uses the email and omits venture and access token, so those two may be null for this
     * strategy without appearing in the body.
     */
    private String getLogin2FaBackupBody() {
        return "{\n" +
                "  \"email\":\"" + escape(getEmail()) + "\",\n" +
                "  \"login_strategy\":\"backup-code\",\n" +
                "  \"app_token\":\"" + escape(getAppToken()) + "\",\n" +
                "  \"code\":\"" + escape(getOtpCode()) + "\"\n" +
                "}";
    }

    /**
     * Sends the access token in place of the email and, like the other backup body, includes no
     * venture.
     */
    private String getLogin2FaFacebookbackupBody() {
        return "{\n" +
                "  \"access_token\":\"" + escape(getAccessToken()) + "\",\n" +
                "  \"login_strategy\":\"facebook-backup-code\",\n" +
                "  \"app_token\":\"" + escape(getAppToken()) + "\",\n" +
                "  \"code\":\"" + escape(getOtpCode()) + "\"\n" +
                "}";
    }

    /**
     * Only the two OTP bodies include venture; the code still comes from mOtpCode, as in the
     * backup bodies.
     */
    private String getLogin2FaOtpBody() {
        return "{\n" +
                "  \"email\":\"" + escape(getEmail()) + "\",\n" +
                "  \"app_token\":\"" + escape(getAppToken()) + "\",\n" +
                "  \"code\":\"" + escape(getOtpCode()) + "\",\n" +
                "  \"login_strategy\":\"otp-code\",\n" +
                "  \"venture\":\"" + escape(getVenture()) + "\"\n" +
                "}";
    }

    /**
     * Facebook counterpart of getLogin2FaOtpBody: access_token replaces email, and the strategy
     * literal is facebook-otp-code.
     */
    private String getLogin2FaOtpFacebookBody() {
        return "{\n" +
                "  \"access_token\":\"" + escape(getAccessToken()) + "\",\n" +
                "  \"app_token\":\"" + escape(getAppToken()) + "\",\n" +
                "  \"code\":\"" + escape(getOtpCode()) + "\",\n" +
                "  \"login_strategy\":\"facebook-otp-code\",\n" +
                "  \"venture\":\"" + escape(getVenture()) + "\"\n" +
                "}";
    }

    public String getAccessToken() {
        return mAccessToken;
    }

    public String getAppToken() {
        return mAppToken;
    }

    public String getBody() {
        // Checks run in this order and the first match wins. Each backup strategy is its OTP value
        // with LoginStrategy.BACKUP appended. An unmatched strategy gives an empty string, and a null mStrategy
        // throws NullPointerException.
        return mStrategy.equals(LoginStrategy.FACEBOOK_OTP)
                ? getLogin2FaOtpFacebookBody() :
                mStrategy.equals(LoginStrategy.OTP)
                        ? getLogin2FaOtpBody() :
                        mStrategy.equals(LoginStrategy.OTP + LoginStrategy.BACKUP) ?
                                getLogin2FaBackupBody() :
                                mStrategy.equals(LoginStrategy.FACEBOOK_OTP + LoginStrategy.BACKUP)
                                        ? getLogin2FaFacebookbackupBody() :
                                        "";
    }

    public String getEmail() {
        return mEmail;
    }

    public String getOtpCode() {
        return mOtpCode;
    }

    public String getVenture() {
        return mVenture;
    }

    @Override
    public String toString() {
        Gson gson = new Gson();
        // Gson skips null fields by default, so an unused email or access token does not show up
        // here.
        String stringResponse = GsonInstrumentation.toJson(gson, this);

        try {
            final JSONObject json = new JSONObject(stringResponse);
            stringResponse = JSONObjectInstrumentation.toString(json, 2);
        } catch (JSONException e) {
            // keep the unformatted JSON
        }

        return stringResponse;
    }
}
