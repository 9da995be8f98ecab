/*
 * Carries an OTP code and an app token for validating a two-factor enrollment and renders them as
 * a JSON body keyed otp_code and app_token. toString serializes the same fields through Gson under
 * their Java names, mOtp and mToken, and pretty-prints them.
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
public class TwoFaEnrollValidatelRequest {
    private final String mOtp;
    private final String mToken;

    public TwoFaEnrollValidatelRequest(String otp, String token) {
        mOtp = otp;
        mToken = token;
    }

    // Escapes a value for use inside a JSON string literal
    private static String escape(String value) {
        // quote escapes quotes, backslashes and control characters and adds surrounding quotes,
        // which the substring removes because the body supplies its own.
        String quoted = JSONObject.quote(String.valueOf(value));
        return quoted.substring(1, quoted.length() - 1);
    }

    public String getEnrollBody() {
        return "{\n" +
                "  \"otp_code\":\"" + escape(getOtp()) + "\",\n" +
                "  \"app_token\":\"" + escape(getToken()) + "\"\n" +
                "}";
    }

    public String getOtp() {
        return mOtp;
    }

    public String getToken() {
        return mToken;
    }

    @Override
    public String toString() {
        Gson gson = new Gson();
        // Gson leaves out null fields by default, so a null token is absent here but appears as
        // "null" in the body.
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
