/*
 * Carries the customer, session and address list from a login, plus an int logged value, as one
 * object that can be passed by Parcel or printed as JSON. The no-argument constructor leaves the
 * three references null until the setters fill them, and the Parcel constructor restores all four
 * fields in the order writeToParcel stores them.
 */
package com.galtetia.login.dal.models;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import com.google.gson.Gson;
import com.newrelic.agent.android.instrumentation.GsonInstrumentation;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Login result built by GaltetiaAccountLoginResponse.getLoginResponse. It is parceled with the
 * customer, addresses, session and the logged value.
 */
@Keep
@Instrumented
public class LoginResponse implements Parcelable {
    /**
     * Creates instances through the protected Parcel constructor.
     */
    public static final Parcelable.Creator<LoginResponse> CREATOR = new Parcelable.Creator<LoginResponse>() {
        @Override public LoginResponse createFromParcel(Parcel source) {return new LoginResponse(source);}

        @Override public LoginResponse[] newArray(int size) {return new LoginResponse[size];}
    };
    /**
     * Starts at 1 for every object made with the no-argument constructor; a copy rebuilt from a
     * parcel takes the written value instead.
     */
    int logged = 1;
    AccountCustomer mAccountCustomer;
    List<AccountAddress> mAccountAddressList;
    AccountSession mAccountSession;

    public LoginResponse() {
    }

    public AccountCustomer getAccountCustomer() {
        return mAccountCustomer;
    }

    public AccountSession getAccountSession() {
        return mAccountSession;
    }

    public int getLogged() {
        return logged;
    }

    /**
     * Stores the caller's list reference as is, so later edits to that list show up here too.
     */
    public void setAccountAddressList(List<AccountAddress> accountAddressList) {
        mAccountAddressList = accountAddressList;
    }

    public void setAccountCustomer(AccountCustomer accountCustomer) {
        mAccountCustomer = accountCustomer;
    }

    public void setAccountSession(AccountSession accountSession) {
        mAccountSession = accountSession;
    }

    public void setLogged(int logged) {
        this.logged = logged;
    }

    /**
     * Uses the same Gson-then-JSONObject round trip as the response class but prints on one line
     * without indentation, and falls back to the raw Gson string when parsing fails.
     */
    @Override
    public String toString() {
        String jsonString = GsonInstrumentation.toJson(new Gson(), this);
        try {
            JSONObject json = new JSONObject(jsonString);
            return JSONObjectInstrumentation.toString(json);
        } catch (JSONException e) {
            return jsonString;
        }
    }

    @Override public int describeContents() {return 0;}

    /**
     * The logged value goes last, after the session, and the Parcel constructor depends on this
     * exact order.
     */
    @Override public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.mAccountCustomer, flags);
        dest.writeList(this.mAccountAddressList);
        dest.writeParcelable(this.mAccountSession, flags);
        dest.writeInt(this.logged);
    }

    protected LoginResponse(Parcel in) {
        this.mAccountCustomer = in.readParcelable(AccountCustomer.class.getClassLoader());
        // A new list is created here because readList fills the list it is given.
        this.mAccountAddressList = new ArrayList<AccountAddress>();
        in.readList(this.mAccountAddressList, AccountAddress.class.getClassLoader());
        this.mAccountSession = in.readParcelable(AccountSession.class.getClassLoader());
        this.logged = in.readInt();
    }
}
