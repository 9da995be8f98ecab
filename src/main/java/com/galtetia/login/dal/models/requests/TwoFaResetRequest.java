/*
 * Carries the values for a two-factor password reset and renders them as one of two JSON bodies.
 * getBackupBody and getOtpBody send the same email, new password, uuid, app token and code, and
 * differ only in their fixed login_strategy value. The caller chooses which body to use. toString
 * serializes the fields through Gson under their Java names and pretty-prints them.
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
public class TwoFaResetRequest {
    private final String mEmail;
    private final String mAppToken;
    private final String mOtpCode;
    private final String mNewPassword;
    private final String mUuid;

    public TwoFaResetRequest(String email, String appToken, String otpCode, String newPassword, String uuid) {
        mEmail = email;
        mAppToken = appToken;
        mOtpCode = otpCode;
        mNewPassword = newPassword;
        mUuid = uuid;
    }

    // Escapes a value for use inside a JSON string literal
    private static String escape(String value) {
        // A null value is sent as the quoted text "null" because String.valueOf converts it before
        // quoting.
        String quoted = JSONObject.quote(String.valueOf(value));
        return quoted.substring(1, quoted.length() - 1);
    }

    public String getAppToken() {
        return mAppToken;
    }

    /**
     * The code is taken from mOtpCode here too, so a backup code must be passed in as otpCode.
     */
    public String getBackupBody() {
        return "{\n" +
                "  \"email\":\"" + escape(getEmail()) + "\",\n" +
                "  \"new_password\":\"" + escape(getNewPassword()) + "\",\n" +
                "  \"uuid\":\"" + escape(getUuid()) + "\",\n" +
                "  \"app_token\":\"" + escape(getAppToken()) + "\",\n" +
                "  \"login_strategy\":\"backup-code\",\n" +
                "  \"code\":\"" + escape(getOtpCode()) + "\"\n" +
                "}";
    }

    public String getEmail() {
        return mEmail;
    }

    public String getNewPassword() {
        return mNewPassword;
    }

    /**
     * Builds the same body as getBackupBody, except that login_strategy is set to otp-code.
     */
    public String getOtpBody() {
        return "{\n" +
                "  \"email\":\"" + escape(getEmail()) + "\",\n" +
                "  \"new_password\":\"" + escape(getNewPassword()) + "\",\n" +
                "  \"uuid\":\"" + escape(getUuid()) + "\",\n" +
                "  \"app_token\":\"" + escape(getAppToken()) + "\",\n" +
                "  \"login_strategy\":\"otp-code\",\n" +
                "  \"code\":\"" + escape(getOtpCode()) + "\"\n" +
                "}";
    }

    public String getOtpCode() {
        return mOtpCode;
    }

    public String getUuid() {
        return mUuid;
    }

    @Override
    public String toString() {
        Gson gson = new Gson();
        // The Gson output includes every non-null field, including the new password and the app
        // token.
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
