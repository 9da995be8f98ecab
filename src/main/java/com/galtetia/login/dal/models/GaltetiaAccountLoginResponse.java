/*
 * Holds the account service's login reply as Gson maps it from JSON, and moves part of it between
 * Android components as a Parcelable. Callers read the outcome through getSuccess,
 * getCustomerExists and getErrorString. getLoginResponse folds the customer, session and addresses
 * into a LoginResponse, builds it once and then reuses it. Parceling writes and reads a fixed
 * subset of fields in one shared order, and toString turns the whole object back into indented
 * JSON for display.
 */
package com.galtetia.login.dal.models;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.newrelic.agent.android.instrumentation.GsonInstrumentation;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@Keep
@Instrumented
public class GaltetiaAccountLoginResponse implements Parcelable {

    /**
     * Rebuilds instances through the protected Parcel constructor; newArray only allocates an
     * array of the requested size, with every slot null.
     */
    public static final Parcelable.Creator<GaltetiaAccountLoginResponse> CREATOR = new Parcelable.Creator<GaltetiaAccountLoginResponse>() {
        @Override
        public GaltetiaAccountLoginResponse createFromParcel(Parcel source) {
            return new GaltetiaAccountLoginResponse(source);
        }

        @Override
        public GaltetiaAccountLoginResponse[] newArray(int size) {
            return new GaltetiaAccountLoginResponse[size];
        }
    };
    /**
     * Boxed so that an absent JSON key stays null; getSuccess maps that null to false.
     */
    @SerializedName("success")
    Boolean mSuccess;
    @SerializedName("status_code")
    String mStatusCode;
    @SerializedName("status_key")
    String mStatusKey;
    @SerializedName("status_label")
    String mStatusLabel;
    @SerializedName("methods")
    List<TwoFAMethod> m2FaMethods;
    @SerializedName("customer")
    AccountCustomer mAccountCustomer;
    @SerializedName("addresses")
    List<AccountAddress> mAccountAddressList;
    @SerializedName("errors_details")
    List<GaltetiaAccountError> mErrorDetails;
    @SerializedName("session")
    AccountSession mAccountSession;
    @SerializedName("phone_numbers")
    List<AccountPhoneNumber> mAccountPhoneNumbers;
    @SerializedName("countries")
    List<CountryCode> mCountryCodeList;
    /**
     * Filled from the reply's "result" key rather than a key of its own name.
     */
    @SerializedName("result")
    String mCsrfToken;
    @SerializedName("signin_token")
    String mSignInToken;
    @SerializedName("two_fa")
    TwoFAUser mUser2Fa;
    /**
     * Has no SerializedName mapping; while it is null, getLoginResponse builds and caches it, and
     * setLoginResponse replaces it.
     */
    LoginResponse mLoginResponse;
    @SerializedName("app_token")
    String m2FaToken;
    @SerializedName("mfa_enrolled")
    boolean m2FaEnrolled;
    /**
     * The mfa_enrollment_enforce key feeds this flag, which isUser2Fa returns and setIsUser2Fa
     * overwrites.
     */
    @SerializedName("mfa_enrollment_enforce")
    boolean m2FaActive;
    /**
     * The only value of mStatusCode for which getCustomerExists returns true.
     */
    private static final String USER_EXIST = "600";

    public GaltetiaAccountLoginResponse() {
    }

    public List<TwoFAMethod> get2FaMethods() {
        return m2FaMethods;
    }

    public String get2FaToken() {
        return m2FaToken;
    }

    public List<AccountAddress> getAccountAddressList() {
        return mAccountAddressList;
    }

    public AccountCustomer getAccountCustomer() {
        return mAccountCustomer;
    }

    public List<AccountPhoneNumber> getAccountPhoneNumbers() {
        return mAccountPhoneNumbers;
    }

    public AccountSession getAccountSession() {
        return mAccountSession;
    }

    public List<CountryCode> getCountryCodeList() {
        return mCountryCodeList;
    }

    public String getCsrfToken() {
        return mCsrfToken;
    }

    /**
     * Calls equals on the constant, so a null status code gives false instead of throwing; only an
     * exact string match gives true.
     */
    public Boolean getCustomerExists() {
        return USER_EXIST.equals(mStatusCode);
    }

    /**
     * Returns the first error's message when the list, its first entry and that message are all
     * non-null and non-empty. Otherwise it returns the label, or the status code when the label is
     * null or empty. For example, an empty label with code "E1" and no errors returns "E1", and
     * the same reply with a first error message "Bad password" returns "Bad password".
     */
    public String getErrorString() {
        String label = getStatusLabel() != null && !getStatusLabel().isEmpty() ? getStatusLabel() : getStatusCode();

        if (getErrors() != null && !getErrors().isEmpty() && getErrors().get(0) != null && getErrors().get(0).getMessage() != null && !getErrors().get(0).getMessage().isEmpty()) {
            return getErrors().get(0).getMessage();
        }
        return label;
    }

    public List<GaltetiaAccountError> getErrors() {
        return mErrorDetails;
    }

    /**
     * On the first call, builds the result from the current customer, session and address list,
     * then returns that same cached instance. Later changes to those fields are not copied into
     * it, and it holds the same address list reference as this object.
     */
    public LoginResponse getLoginResponse() {
        if (mLoginResponse == null) {
            mLoginResponse = new LoginResponse();
            mLoginResponse.setAccountCustomer(getAccountCustomer());
            mLoginResponse.setAccountSession(getAccountSession());
            mLoginResponse.setAccountAddressList(getAccountAddressList());
        }
        return mLoginResponse;
    }

    public String getSignInToken() {
        return mSignInToken;
    }

    public String getStatusCode() {
        return mStatusCode;
    }

    public String getStatusKey() {
        return mStatusKey;
    }

    public String getStatusLabel() {
        return mStatusLabel;
    }

    /**
     * Unboxes with a null check, so a reply without a success key counts as a failure.
     */
    public boolean getSuccess() {
        return mSuccess != null ? mSuccess.booleanValue() : false;
    }

    public TwoFAUser getUser2Fa() {
        return mUser2Fa;
    }

    public boolean isM2FaEnrolled() {
        return m2FaEnrolled;
    }

    public boolean isUser2Fa() {
        return m2FaActive;
    }

    public void setErrors(List<GaltetiaAccountError> errorDetails) {
        mErrorDetails = errorDetails;
    }

    public void setIsUser2Fa(boolean m2FaActive) {
        this.m2FaActive = m2FaActive;
    }

    /**
     * Replaces the cached value, so getLoginResponse returns this object instead of building one;
     * passing null makes the next call build a new one.
     */
    public void setLoginResponse(LoginResponse loginResponse) {
        mLoginResponse = loginResponse;
    }

    public void setStatusCode(String statusCode) {
        mStatusCode = statusCode;
    }

    public void setSuccess(Boolean success) {
        mSuccess = success;
    }

    /**
     * Serializes every Gson-visible field to JSON and parses it again only to print it with
     * two-space indentation; if that parse fails, it returns the unindented JSON.
     */
    @Override
    public String toString() {
        String jsonString = GsonInstrumentation.toJson(new Gson(), this);
        try {
            JSONObject json = new JSONObject(jsonString);
            return JSONObjectInstrumentation.toString(json, 2);
        } catch (JSONException e) {
            return jsonString;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes eight fields in a fixed order, and the Parcel constructor must read them back in
     * exactly that order. Methods, tokens, phone numbers, countries, 2FA data and the cached
     * LoginResponse are not written, so a copy rebuilt from a parcel holds null or false for them.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue is used because the Boolean may be null.
        dest.writeValue(this.mSuccess);
        dest.writeString(this.mStatusCode);
        dest.writeString(this.mStatusKey);
        dest.writeString(this.mStatusLabel);
        dest.writeList(this.mErrorDetails);
        dest.writeParcelable(this.mAccountCustomer, flags);
        dest.writeList(this.mAccountAddressList);
        dest.writeParcelable(this.mAccountSession, flags);
    }

    /**
     * Mirrors writeToParcel field for field; each list is created first because readList fills the
     * list it is given.
     */
    protected GaltetiaAccountLoginResponse(Parcel in) {
        this.mSuccess = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.mStatusCode = in.readString();
        this.mStatusKey = in.readString();
        this.mStatusLabel = in.readString();
        this.mErrorDetails = new ArrayList<GaltetiaAccountError>();
        in.readList(this.mErrorDetails, GaltetiaAccountError.class.getClassLoader());
        this.mAccountCustomer = in.readParcelable(AccountCustomer.class.getClassLoader());
        this.mAccountAddressList = new ArrayList<AccountAddress>();
        in.readList(this.mAccountAddressList, AccountAddress.class.getClassLoader());
        this.mAccountSession = in.readParcelable(AccountSession.class.getClassLoader());
    }
}
