/*
 * Address record that Gson fills from the JSON keys in SerializedName and that Android can pass
 * between components as a Parcel. The Parcel constructor and writeToParcel handle all eleven
 * fields in one fixed order, because a Parcel carries values by position, not by name. A field
 * added to one must be added to the other at the same spot. Only country and phone have accessors.
 */
package com.galtetia.login.dal.models;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

/**
 * Package-private, so only code in the models package can refer to this type.
 */
@Keep
class AccountAddress implements Parcelable {

    @SerializedName("id_address")
    String mIdAddress;

    @SerializedName("is_active")
    Boolean mIsActive;

    @SerializedName("first_name")
    String mFirstName;

    @SerializedName("last_name")
    String mLastName;

    @SerializedName("phone")
    String mPhone;

    @SerializedName("address1")
    String mAddress1;

    @SerializedName("address2")
    String mAddress2;

    @SerializedName("city")
    String mCity;

    @SerializedName("region")
    String mRegion;

    @SerializedName("country")
    String mCountry;

    @SerializedName("revision")
    String mRevision;

    protected AccountAddress(Parcel in) {
        mIdAddress = in.readString();
        // readValue pairs with writeValue in writeToParcel and keeps a null mIsActive null instead
        // of turning it into false.
        mIsActive = (Boolean) in.readValue(Boolean.class.getClassLoader());
        mFirstName = in.readString();
        mLastName = in.readString();
        mPhone = in.readString();
        mAddress1 = in.readString();
        mAddress2 = in.readString();
        mCity = in.readString();
        mRegion = in.readString();
        mCountry = in.readString();
        mRevision = in.readString();
    }


    /**
     * CREATOR is the static field Android looks up to rebuild the object; it delegates to the
     * Parcel constructor.
     */
    public static final Creator<AccountAddress> CREATOR = new Creator<AccountAddress>() {
        @Override
        public AccountAddress createFromParcel(Parcel in) {
            return new AccountAddress(in);
        }

        @Override
        public AccountAddress[] newArray(int size) {
            return new AccountAddress[size];
        }
    };

    public String getCountry() {
        return mCountry;
    }

    public String getPhone() {
        return mPhone;
    }

    public void setCountry(String country) {
        mCountry = country;
    }

    public void setPhone(String phone) {
        mPhone = phone;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mIdAddress);
        dest.writeValue(mIsActive);
        dest.writeString(mFirstName);
        dest.writeString(mLastName);
        dest.writeString(mPhone);
        dest.writeString(mAddress1);
        dest.writeString(mAddress2);
        dest.writeString(mCity);
        dest.writeString(mRegion);
        dest.writeString(mCountry);
        dest.writeString(mRevision);
    }
}
