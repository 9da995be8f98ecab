/*
 * Carries a target, a method and a venture for a two-factor enrollment request and renders them as
 * a JSON body. getEnrollBody concatenates the three escaped values in a fixed key order. toString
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
public class TwoFaEnrollRequest {
    private final String mTarget;
    private final String mMethod;
    private final String mVenture;

    public TwoFaEnrollRequest(String target, String method, String venture) {
        mTarget = target;
        mMethod = method;
        mVenture = venture;
    }

    // Escapes a value for use inside a JSON string literal
    private static String escape(String value) {
        // Null values are sent as the quoted text "null" because String.valueOf converts them
        // first.
        String quoted = JSONObject.quote(String.valueOf(value));
        return quoted.substring(1, quoted.length() - 1);
    }

    private String getVenture() {
        return mVenture;
    }

    public String getEnrollBody() {
        return "{\n" +
                "  \"target\":\"" + escape(getTarget()) + "\",\n" +
                "  \"method\":\"" + escape(getMethod()) + "\",\n" +
                "  \"venture\":\"" + escape(getVenture()) + "\"\n" +
                "}";
    }
    public String getMethod() {
        return mMethod;
    }

    public String getTarget() {
        return mTarget;
    }

    @Override
    public String toString() {
        Gson gson = new Gson();
        String stringResponse = GsonInstrumentation.toJson(gson, this);

        try {
            // If parsing fails, the compact Gson string is kept as the result.
            final JSONObject json = new JSONObject(stringResponse);
            stringResponse = JSONObjectInstrumentation.toString(json, 2);
        } catch (JSONException e) {
            // keep the unformatted JSON
        }

        return stringResponse;
    }
}
