/*
 * Customer profile record filled by Gson from the keys in SerializedName and parcelable for
 * passing between Android components. Its nine fields are written and read in the same fixed
 * order, phone first and customer id last; the two lists must stay aligned or every later value
 * lands in the wrong field. Accessors cover only email, names and phone, so gender, birthday,
 * active flag, revision and id are reached only through the Parcel and Gson.
 */
package com.galtetia.login.dal.models;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class AccountCustomer implements Parcelable {

    @SerializedName("phone")
    String mPhone;

    @SerializedName("first_name")
    String mFirstName;

    @SerializedName("last_name")
    String mLastName;

    @SerializedName("gender")
    String mGender;

    @SerializedName("email")
    String mEmail;

    @SerializedName("birthday")
    String mBirthday;

    @SerializedName("is_active")
    Boolean mIsActive;

    @SerializedName("revision")
    String mRevision;

    @SerializedName("id_customer")
    String mIdCustomer;

    protected AccountCustomer(Parcel in) {
        mPhone = in.readString();
        mFirstName = in.readString();
        mLastName = in.readString();
        mGender = in.readString();
        mEmail = in.readString();
        mBirthday = in.readString();
        // Read as a boxed value so a null active flag survives the round trip; it must match the
        // writeValue call in writeToParcel.
        mIsActive = (Boolean) in.readValue(Boolean.class.getClassLoader());
        mRevision = in.readString();
        mIdCustomer = in.readString();
    }

    public static final Creator<AccountCustomer> CREATOR = new Creator<AccountCustomer>() {
        @Override
        public AccountCustomer createFromParcel(Parcel in) {
            return new AccountCustomer(in);
        }

        @Override
        public AccountCustomer[] newArray(int size) {
            return new AccountCustomer[size];
        }
    };

    public String getEmail() {
        return mEmail;
    }

    public String getFirstName() {
        return mFirstName;
    }

    public String getLastName() {
        return mLastName;
    }

    public String getPhone() {
        return mPhone;
    }

    public void setEmail(String email) {
        mEmail = email;
    }

    public void setFirstName(String firstName) {
        mFirstName = firstName;
    }

    public void setLastName(String lastName) {
        mLastName = lastName;
    }

    public void setPhone(String phone) {
        mPhone = phone;
    }

    @Override
    public int describeContents() {
        // Zero means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mPhone);
        dest.writeString(mFirstName);
        dest.writeString(mLastName);
        dest.writeString(mGender);
        dest.writeString(mEmail);
        dest.writeString(mBirthday);
        dest.writeValue(mIsActive);
        dest.writeString(mRevision);
        dest.writeString(mIdCustomer);
    }
}
