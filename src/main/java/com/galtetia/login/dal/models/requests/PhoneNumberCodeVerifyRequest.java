/*
 * Carries a phone number, its country code, a received code and a verified type, and renders them
 * as a JSON request body. getCodeVerifyPhoneNumber builds the body by concatenating strings,
 * running each field through escape. toString instead serializes the object reflectively with Gson
 * and re-indents it, so its keys are the Java field names rather than the body's keys.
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
public class PhoneNumberCodeVerifyRequest {
    /**
     * Expected values for verifiedType; the constructor accepts any string without checking it
     * against these.
     */
    public static final String VERIFIED_MANUAL = "manual";
    public static final String VERIFIED_AUTO = "auto";
    private final String mCountryCode;
    private final String mPhoneNumber;
    private final String mCode;
    private final String mVerifiedType;

    public PhoneNumberCodeVerifyRequest(String countryCode, String phoneNumber, String code, String verifiedType) {
        mCountryCode = countryCode;
        mPhoneNumber = phoneNumber;
        mCode = code;
        mVerifiedType = verifiedType;
    }

    // Escapes a value for use inside a JSON string literal
    private static String escape(String value) {
        // String.valueOf turns a null field into the text null, so it is sent as the string "null"
        // rather than JSON null. quote wraps and escapes the value, and the substring drops its
        // outer quotes because the body supplies its own; for example a"b becomes a\"b.
        String quoted = JSONObject.quote(String.valueOf(value));
        return quoted.substring(1, quoted.length() - 1);
    }

    private String getCode() {
        return mCode;
    }

    private String getPhoneNumber() {
        return mPhoneNumber;
    }

    public String getCodeVerifyPhoneNumber() {
        return "{\n" +
                "  \"phone_country_code\":\"" + escape(getCountryCode()) + "\",\n" +
                "  \"phone_number\":\"" + escape(getPhoneNumber()) + "\",\n" +
                "  \"verified_type\":\"" + escape(getVerifiedType()) + "\",\n" +
                "  \"validation_code\": \"" + escape(getCode()) + "\"\n" +
                "}";
    }

    public String getCountryCode() {
        return mCountryCode;
    }

    public String getVerifiedType() {
        return mVerifiedType;
    }

    @Override
    public String toString() {
        Gson gson = new Gson();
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
