/*
 * Session record holding the jsc value, the customer id and the creation and expiry times, filled
 * by Gson and parcelable. The five strings are parcelled in declaration order, so the constructor
 * and writeToParcel must change together. Expiry times stay raw strings and nothing here compares
 * them with the clock, so any expiry check has to parse them first.
 */
package com.galtetia.login.dal.models;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class AccountSession implements Parcelable {

    @SerializedName("jsc")
    String mJsc;

    @SerializedName("id_customer")
    String mIdCustomer;

    @SerializedName("created_at")
    String mCreatedAt;

    /**
     * Hard and soft expiry are carried side by side; this class sets no rule linking the two.
     */
    @SerializedName("hard_expires_at")
    String mHardExpires;

    @SerializedName("soft_expires_at")
    String mSoftExpires;

    /**
     * Order must mirror writeToParcel: jsc, customer id, created, hard expiry, soft expiry.
     */
    protected AccountSession(Parcel in) {
        mJsc = in.readString();
        mIdCustomer = in.readString();
        mCreatedAt = in.readString();
        mHardExpires = in.readString();
        mSoftExpires = in.readString();
    }

    public static final Creator<AccountSession> CREATOR = new Creator<AccountSession>() {
        @Override
        public AccountSession createFromParcel(Parcel in) {
            return new AccountSession(in);
        }

        @Override
        public AccountSession[] newArray(int size) {
            return new AccountSession[size];
        }
    };

    public String getCreatedAt() {
        return mCreatedAt;
    }

    public String getHardExpires() {
        return mHardExpires;
    }

    public String getIdCustomer() {
        return mIdCustomer;
    }

    public String getJsc() {
        return mJsc;
    }

    public String getSoftExpires() {
        return mSoftExpires;
    }

    public void setCreatedAt(String createdAt) {
        mCreatedAt = createdAt;
    }

    public void setHardExpires(String hardExpires) {
        mHardExpires = hardExpires;
    }

    public void setIdCustomer(String idCustomer) {
        mIdCustomer = idCustomer;
    }

    public void setJsc(String jsc) {
        mJsc = jsc;
    }

    public void setSoftExpires(String softExpires) {
        mSoftExpires = softExpires;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mJsc);
        dest.writeString(mIdCustomer);
        dest.writeString(mCreatedAt);
        dest.writeString(mHardExpires);
        dest.writeString(mSoftExpires);
    }
}
