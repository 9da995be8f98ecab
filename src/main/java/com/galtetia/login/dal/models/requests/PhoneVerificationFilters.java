/*
 * Builds an optional JSON filter object from a status and a list of country codes. format includes
 * each part only when it is non-null and non-empty, so it yields one of four shapes. When both
 * parts are absent, the result is an empty string rather than an empty object.
 */
package com.galtetia.login.dal.models.requests;

import androidx.annotation.Keep;

import com.google.gson.Gson;
import com.newrelic.agent.android.instrumentation.GsonInstrumentation;
import com.newrelic.agent.android.instrumentation.Instrumented;

import org.json.JSONObject;

import java.util.ArrayList;

@Keep
@Instrumented
public class PhoneVerificationFilters {

    private final String mStatus;
    private final ArrayList<String> mCountryCodes;

    public PhoneVerificationFilters(String status, ArrayList<String> countryCodes) {
        mStatus = status;
        mCountryCodes = countryCodes;
    }

    // Escapes a value for use inside a JSON string literal
    private static String escape(String value) {
        String quoted = JSONObject.quote(String.valueOf(value));
        return quoted.substring(1, quoted.length() - 1);
    }

    public String format() {
        // Example: status "x" with codes ["a","b"] gives both keys, while an empty list with
        // status "x" falls through to the status-only object. An empty status counts as absent,
        // the same as null.
        if (getCountryCodes() != null && !getCountryCodes().isEmpty()) {
            if (getStatus() != null && !getStatus().isEmpty()) {
                return "{\n" +
                        "  \"status\": \"" + escape(getStatus()) + "\",\n" +
                        "  \"country_codes\":" + getParsedCountryCodes() + "\n" +
                        "}";
            }
            return "{\n" +
                    "  \"country_codes\":" + getParsedCountryCodes() + "\n" +
                    "}";
        }
        if (getStatus() != null && !getStatus().isEmpty()) {
            return "{\n" +
                    "  \"status\": \"" + escape(getStatus()) + "\"\n" +
                    "}";
        }
        return "";
    }

    public ArrayList<String> getCountryCodes() {
        return mCountryCodes;
    }

    /**
     * Gson writes the list as a JSON array with its elements escaped, so escape is applied only to
     * the status. format calls this only after checking that the list is non-empty.
     */
    public String getParsedCountryCodes() {
        Gson gson = new Gson();
        return GsonInstrumentation.toJson(gson, mCountryCodes);
    }

    public String getStatus() {
        return mStatus;
    }
}
