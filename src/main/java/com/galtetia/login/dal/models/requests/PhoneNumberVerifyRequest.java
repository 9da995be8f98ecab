/*
 * Carries a country code, phone number and venture for a phone verification request and renders
 * them as a JSON body. getVerifyPhoneNumber builds the text by concatenation with each value
 * escaped. toString dumps the fields through Gson under their Java names and pretty-prints the
 * result with an indent of two.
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
public class PhoneNumberVerifyRequest {
    private final String mCountryCode;
    private final String mPhoneNumber;
    private final String mVenture;

    public PhoneNumberVerifyRequest(String countryCode, String phoneNumber, String venture) {
        mCountryCode = countryCode;
        mPhoneNumber = phoneNumber;
        mVenture = venture;
    }

    // Escapes a value for use inside a JSON string literal
    private static String escape(String value) {
        // A null field comes out as the quoted text "null" because String.valueOf converts it
        // before quoting, not as JSON null.
        String quoted = JSONObject.quote(String.valueOf(value));
        return quoted.substring(1, quoted.length() - 1);
    }

    private String getPhoneNumber() {
        return mPhoneNumber;
    }

    private String getVenture() {
        return mVenture;
    }

    public String getCountryCode() {
        return mCountryCode;
    }

    public String getVerifyPhoneNumber() {
        return "{\n" +
                "  \"phone_country_code\":\"" + escape(getCountryCode()) + "\",\n" +
                "  \"phone_number\":\"" + escape(getPhoneNumber()) + "\",\n" +
                "  \"venture\":\"" + escape(getVenture()) +"\"\n" +
                "}";
    }

    @Override
    public String toString() {
        Gson gson = new Gson();
        String stringResponse = GsonInstrumentation.toJson(gson, this);

        try {
            // Re-parsing only adds two-space indentation; if parsing fails, the compact Gson
            // output is returned unchanged.
            final JSONObject json = new JSONObject(stringResponse);
            stringResponse = JSONObjectInstrumentation.toString(json, 2);
        } catch (JSONException e) {
            // keep the unformatted JSON
        }

        return stringResponse;
    }
}
