/*
 * Holds account form values, set once through Builder or MapBuilder, and turns them into JSON
 * request strings by concatenation. Each body method picks its own subset of fields and key names,
 * so one instance can feed several endpoints. Every value passes through jsonEscape so quotes,
 * backslashes and control characters cannot break the string literal; an unset field therefore
 * appears as the quoted text null rather than JSON null.
 */
package com.galtetia.login.dal.models;

import androidx.annotation.Keep;

import com.google.gson.Gson;
import com.newrelic.agent.android.instrumentation.Instrumented;

import java.util.HashMap;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

@Keep
@Instrumented
public class GaltetiaAccountLoginRequestBody {

    /**
     * Keys MapBuilder looks for: the first five fill fields, while NEW_PASSWORD_PARAMETER,
     * PHONE_NUMBER and CODE_VALIDATION match no case there and are skipped.
     */
    public static final String EMAIL_PARAMETER = "email";
    public static final String PASSWORD_PARAMETER = "password";
    public static final String FIRST_NAME_PARAMETER = "first_name";
    public static final String MIDDLE_NAME_PARAMETER = "middle_name";
    public static final String LAST_NAME_PARAMETER = "last_name";
    public static final String NEW_PASSWORD_PARAMETER = "new_password";
    public static final String PHONE_NUMBER = "phone_number";
    public static final String CODE_VALIDATION = "verification_code";

    private final String mGaltetiaEmail;
    private final String mGaltetiaPassword;
    private final String mFacebookToken;
    private final String mVenture;
    private final String mToken;
    private final String mGaltetiaFirsName;
    private final String mGaltetiaMiddleName;
    private final String mGaltetiaLastName;

    // Escapes a value for use inside a JSON string literal; null stays the text "null".
    private static String jsonEscape(String value) {
        if (value == null) {
            return "null";
        }
        // For the input a"b, quote returns "a\"b" with its outer quotes, and the substring keeps
        // a\"b, ready to sit between the quotes the body methods add.
        String quoted = JSONObject.quote(value);
        return quoted.substring(1, quoted.length() - 1);
    }

    public String getEmailBody() {
        return "{\n" +
                "  \"email\":\"" + jsonEscape(mGaltetiaEmail) + "\"\n" +
                "}";
    }

    /**
     * The token parameter goes out as captchaResponse; it is not the stored mToken, which only
     * getTokenNewPasswordBody sends.
     */
    public String getEmailPasswordBody(String token) {
        return "{\n" +
                "  \"captchaResponse\": \"" + jsonEscape(token) + "\"," +
                "\n  \"email\": \"" + jsonEscape(getGaltetiaEmail()) + "\"," +
                "\n  \"password\":\"" + jsonEscape(getGaltetiaPassword()) + "\"\n" +
                "}";
    }

    public String getEmailVentureBody() {
        return "{\n" +
                "  \"email\": \"" + jsonEscape(getGaltetiaEmail()) + "\"," +
                "\n  \"venture\":\"" + jsonEscape(mVenture) + "\"\n" +
                "}";
    }

    public String getFaceboockTokenBody() {
        return "{\n" +
                "  \"access_token\": \"" + jsonEscape(mFacebookToken) + "\"\n" +
                "}";
    }

    public String getGaltetiaEmail() {
        return mGaltetiaEmail;
    }

    public String getGaltetiaPassword() {
        return mGaltetiaPassword;
    }

    /**
     * Sends all three names; any name the builder left unset goes out as the text null, and the
     * three-argument Builder sends an empty email.
     */
    public String getRegistrationBody(String token) {
        return "{\n" +
                "  \"captchaResponse\": \"" + jsonEscape(token) + "\"," +
                "\n  \"email\": \"" + jsonEscape(getGaltetiaEmail()) + "\"," +
                "\n  \"first_name\": \"" + jsonEscape(mGaltetiaFirsName) + "\"," +
                "\n  \"middle_name\": \"" + jsonEscape(mGaltetiaMiddleName) + "\"," +
                "\n  \"last_name\": \"" + jsonEscape(mGaltetiaLastName) + "\"," +
                "\n  \"password\":\"" + jsonEscape(getGaltetiaPassword()) + "\"\n" +
                "}";
    }

    /**
     * Same keys as getEmailVentureBody plus captchaResponse; MapBuilder never sets venture, so a
     * map-built instance sends the text null there.
     */
    public String getResetPassBody(String token) {
        return "{\n" +
                "  \"captchaResponse\": \"" + jsonEscape(token) + "\"," +
                "\n  \"email\": \"" + jsonEscape(getGaltetiaEmail()) + "\"," +
                "\n  \"venture\":\"" + jsonEscape(mVenture) + "\"\n" +
                "}";
    }

    /**
     * mToken goes out under uuid and the stored password under new_password, so the new password
     * must be set through withPassword or the map's password key.
     */
    public String getTokenNewPasswordBody() {

        return "{\n" +
                "  \"email\":\"" + jsonEscape(getGaltetiaEmail()) + "\"," +
                "\n  \"uuid\": \"" + jsonEscape(mToken) + "\"," +
                "\n  \"new_password\":\"" + jsonEscape(getGaltetiaPassword()) + "\"\n" +
                "}";
    }

    /**
     * A map holding only phone_number=123 yields a body with "phone_number":"123"; an empty map
     * returns "", and the stored fields are never read here.
     */
    public String getValidationBody(HashMap<String, String> params) {

        Set<String> keys = params.keySet();

        String body = "";
        if (keys.size() == 1) {

            // toArray is called twice; with no change to the map in between, both calls give the
            // same single key.
            body = "{" + "\n  \"" + jsonEscape(String.valueOf(keys.toArray()[0])) + "\":\""
                    + jsonEscape(params.get(keys.toArray()[0])) + "\"\n}";

        } else {
            // only a single key/value pair produces a body
            for (String key : keys) {
            }
        }
        return body;
    }

    @Override
    public String toString() {
        // Gson writes the non-null fields under their Java names, since none carry SerializedName,
        // and JSONObject re-indents by two spaces; if reparsing fails the compact Gson text is
        // returned.
        String json = new Gson().toJson(this);
        JSONObject prettyJson = null;

        try {
            prettyJson = new JSONObject(json);
            return prettyJson.toString(2);

        } catch (JSONException e) {

        }
        return json;
    }

    /**
     * Update body with the three names only, no email or password.
     */
    public String updateUser() {
        return "{" +
                "\n  \"first_name\": \"" + jsonEscape(mGaltetiaFirsName) + "\"," +
                "\n  \"middle_name\": \"" + jsonEscape(mGaltetiaMiddleName) + "\"," +
                "\n  \"last_name\": \"" + jsonEscape(mGaltetiaLastName) + "\"\n" +
                "}";
    }


    private GaltetiaAccountLoginRequestBody(Builder builder) {
        mGaltetiaEmail = builder.email;
        mGaltetiaPassword = builder.password;
        mFacebookToken = builder.facebookToken;
        mVenture = builder.venture;
        mToken = builder.token;
        mGaltetiaFirsName = builder.firstName;
        mGaltetiaMiddleName = builder.middleName;
        mGaltetiaLastName = builder.lastName;
    }

    private GaltetiaAccountLoginRequestBody(MapBuilder builder) {
        mGaltetiaEmail = builder.email;
        mGaltetiaPassword = builder.password;
        // MapBuilder has no Facebook token input, so this is fixed to "", which
        // getFaceboockTokenBody sends as an empty string rather than null.
        mFacebookToken = "";
        mVenture = builder.venture;
        mToken = builder.token;
        mGaltetiaFirsName = builder.firstName;
        mGaltetiaMiddleName = builder.middleName;
        mGaltetiaLastName = builder.lastName;
    }


    public static class Builder {

        private final String email;
        private String password;
        private String firstName;
        private String middleName;
        private String lastName;
        private String facebookToken;
        private String venture;
        private String token;

        public Builder(String email) {
            this.email = email;
        }

        public Builder(String email, String firstName, String middleName, String lastName) {
            this.email = email;
            this.firstName = firstName;
            this.lastName = lastName;
            this.middleName = middleName;

        }

        /**
         * Name-only form: email is set to "" rather than left null, so body methods send an empty
         * email string.
         */
        public Builder(String firstName, String middleName, String lastName) {
            this.email = "";
            this.firstName = firstName;
            this.lastName = lastName;
            this.middleName = middleName;

        }

        public Builder withPassword(String password) {
            this.password = password;
            return this;
        }

        public Builder withFacebookToken(String facebookToken) {
            this.facebookToken = facebookToken;
            return this;
        }

        public Builder withVenture(String venture) {
            this.venture = venture;
            return this;
        }

        public Builder withToken(String token) {
            this.token = token;
            return this;
        }


        public GaltetiaAccountLoginRequestBody build() {
            return new GaltetiaAccountLoginRequestBody(this);
        }
    }

    public static class MapBuilder {

        private String email;
        private String password;
        private String firstName;
        private String middleName;
        private String lastName;
        private String venture;
        private String token;

        /**
         * Copies only the five recognised keys and never sets venture; other keys are ignored, and
         * a null key makes the String switch throw NullPointerException.
         */
        public MapBuilder(HashMap<String, String> map) {
            Set<String> keys = map.keySet();
            for (String key : keys) {

                switch (key) {
                    case (EMAIL_PARAMETER):
                        email = map.get(key);
                        break;
                    case (PASSWORD_PARAMETER):
                        password = map.get(key);
                        break;
                    case (MIDDLE_NAME_PARAMETER):
                        middleName = map.get(key);
                        break;
                    case (LAST_NAME_PARAMETER):
                        lastName = map.get(key);
                        break;
                    case (FIRST_NAME_PARAMETER):
                        firstName = map.get(key);
                        break;
                }
            }
        }

        public MapBuilder withToken(String token) {
            this.token = token;
            return this;
        }


        public GaltetiaAccountLoginRequestBody build() {
            return new GaltetiaAccountLoginRequestBody(this);
        }
    }


}
