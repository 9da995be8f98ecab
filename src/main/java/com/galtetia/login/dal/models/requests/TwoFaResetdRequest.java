/*
 * Carries an email or access token, an app token, a venture and a channel for a two-factor reset
 * request, and renders them as a JSON body. getBody sends that first value under the email key,
 * and getFacebookBody sends the same value under access_token. Both bodies then add app_token,
 * channel and venture in that order. toString serializes the fields through Gson under their Java
 * names.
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
public class TwoFaResetdRequest {
    /**
     * Holds either an email or, for getFacebookBody, the token sent as access_token; the class
     * does not distinguish between the two.
     */
    private final String mEmail;
    private final String mAppToken;
    private final String mVenture;
    private final String mChannel;

    public TwoFaResetdRequest(String email, String appToken, String venture, String channel) {
        mEmail = email;
        mAppToken = appToken;
        mVenture = venture;
        mChannel = channel;
    }

    // Escapes a value for use inside a JSON string literal
    private static String escape(String value) {
        // String.valueOf turns a null into the text null, which is then sent quoted like any other
        // value.
        String quoted = JSONObject.quote(String.valueOf(value));
        return quoted.substring(1, quoted.length() - 1);
    }

    private String getVenture() {
        return mVenture;
    }

    public String getAppToken() {
        return mAppToken;
    }

    public String getBody() {
        return "{\n" +
                "  \"email\":\"" + escape(getEmail()) + "\",\n" +
                "  \"app_token\":\"" + escape(getAppToken()) + "\",\n" +
                "  \"channel\":\"" + escape(getChannel()) + "\",\n" +
                    "  \"venture\":\"" + escape(getVenture()) + "\"\n" +
                "}";
    }

    public String getChannel() {
        return mChannel;
    }

    public String getEmail() {
        return mEmail;
    }

    public String getFacebookBody() {
        return "{\n" +
                "  \"access_token\":\"" + escape(getEmail()) + "\",\n" +
                "  \"app_token\":\"" + escape(getAppToken()) + "\",\n" +
                "  \"channel\":\"" + escape(getChannel()) + "\",\n" +
                "  \"venture\":\"" + escape(getVenture()) + "\"\n" +
                "}";
    }

    @Override
    public String toString() {
        Gson gson = new Gson();
        String stringResponse = GsonInstrumentation.toJson(gson, this);

        try {
            final JSONObject json = new JSONObject(stringResponse);
            // Indents the Gson output by two spaces; on a parse failure, the compact form is kept.
            stringResponse = JSONObjectInstrumentation.toString(json, 2);
        } catch (JSONException e) {
            // keep the unformatted JSON
        }

        return stringResponse;
    }
}
