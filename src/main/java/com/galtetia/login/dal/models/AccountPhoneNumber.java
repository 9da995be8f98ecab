/*
 * Phone number entry with its status and verification details, filled by Gson and parcelable. The
 * Parcel order differs from the declaration order: the country code comes first, then number,
 * status, creation and verification fields. The constructor and writeToParcel agree on this order,
 * and any change must be made in both. The country code has no getter or setter, so it reaches
 * other code only through Gson or a parcelled copy.
 */
package com.galtetia.login.dal.models;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class AccountPhoneNumber implements Parcelable {


    @SerializedName("phone_number")
    String mAccountPhoneNumber;

    @SerializedName("status")
    String mAccountPhoneNumberStatus;

    @SerializedName("phone_country_code")
    String mAccountPhoneCountryCode;

    /**
     * Timestamps and the creator are kept as raw strings; no parsing or time zone handling happens
     * in this class.
     */
    @SerializedName("created_at")
    String mCreatedAt;

    @SerializedName("created_by")
    String mCreatedBy;

    @SerializedName("verified_type")
    String mVerifiedType;

    @SerializedName("verified_at")
    String mVerifiedAt;

    /**
     * Reads the seven strings in the order writeToParcel wrote them; a null string written by
     * writeString comes back as null.
     */
    protected AccountPhoneNumber(Parcel in) {
        mAccountPhoneCountryCode = in.readString();
        mAccountPhoneNumber = in.readString();
        mAccountPhoneNumberStatus = in.readString();
        mCreatedAt = in.readString();
        mCreatedBy = in.readString();
        mVerifiedType = in.readString();
        mVerifiedAt = in.readString();
    }

    /**
     * Android finds this static field by name when unparcelling; newArray lets typed arrays of the
     * model be rebuilt.
     */
    public static final Creator<AccountPhoneNumber> CREATOR = new Creator<AccountPhoneNumber>() {
        @Override
        public AccountPhoneNumber createFromParcel(Parcel in) {
            return new AccountPhoneNumber(in);
        }

        @Override
        public AccountPhoneNumber[] newArray(int size) {
            return new AccountPhoneNumber[size];
        }
    };

    public String getAccountPhoneNumber() {
        return mAccountPhoneNumber;
    }

    public String getAccountPhoneNumberStatus() {
        return mAccountPhoneNumberStatus;
    }

    public String getCreatedAt() {
        return mCreatedAt;
    }

    public String getCreatedBy() {
        return mCreatedBy;
    }

    public String getVerifiedAt() {
        return mVerifiedAt;
    }

    public String getVerifiedType() {
        return mVerifiedType;
    }

    public void setAccountPhoneNumber(String accountPhoneNumber) {
        mAccountPhoneNumber = accountPhoneNumber;
    }

    public void setAccountPhoneNumberStatus(String accountPhoneNumberStatus) {
        mAccountPhoneNumberStatus = accountPhoneNumberStatus;
    }

    public void setCreatedAt(String createdAt) {
        mCreatedAt = createdAt;
    }

    public void setCreatedBy(String createdBy) {
        mCreatedBy = createdBy;
    }

    public void setVerifiedAt(String verifiedAt) {
        mVerifiedAt = verifiedAt;
    }

    public void setVerifiedType(String verifiedType) {
        mVerifiedType = verifiedType;
    }

    @Override
    public int describeContents() {
        // Zero means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mAccountPhoneCountryCode);
        dest.writeString(mAccountPhoneNumber);
        dest.writeString(mAccountPhoneNumberStatus);
        dest.writeString(mCreatedAt);
        dest.writeString(mCreatedBy);
        dest.writeString(mVerifiedType);
        dest.writeString(mVerifiedAt);
    }
}
