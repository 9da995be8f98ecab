/*
 * Holds a user's profile as read by Gson: id, language, names, nation code, primary email and
 * phone with their verified flags, gender and birth date. Language is the only field with a
 * setter, so the other fields change only when new JSON is read.
 */
package com.galtetia.one.model;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class UserPayload {
    public static final String ROLE_CONSUMER = "consumer";

    @SerializedName(value = "id")
    protected String mId;

    @SerializedName(value = "language")
    protected String mLanguage;

    @SerializedName(value = "firstName")
    protected String mFirstName;

    @SerializedName(value = "lastName")
    protected String mLastName;

    @SerializedName(value = "displayName")
    protected String mDisplayName;

    @SerializedName(value = "nationCode")
    protected String mNationCode;

    @SerializedName(value = "primaryEmail")
    protected String mPrimaryEmail;

    /**
     * A Boolean, not a boolean, so an absent verifiedEmail key leaves null. The same holds for
     * verifiedPhone.
     */
    @SerializedName(value = "verifiedEmail")
    protected Boolean mVerifiedEmail;

    @SerializedName(value = "primaryPhoneNumber")
    protected String mPrimaryPhoneNumber;

    @SerializedName(value = "verifiedPhone")
    protected Boolean mVerifiedPhone;

    @SerializedName(value = "gender")
    protected String mGender;

    /**
     * The birth date stays a raw string and is not parsed here.
     */
    @SerializedName(value = "dateOfBirth")
    protected String mDateOfBirth;

    public String getDateOfBirth() {
        return mDateOfBirth;
    }

    public String getDisplayName() {
        return mDisplayName;
    }

    public String getFirstName() {
        return mFirstName;
    }

    public String getGender() {
        return mGender;
    }

    public String getId() {
        return mId;
    }

    public String getLanguage() {
        return mLanguage;
    }

    public String getLastName() {
        return mLastName;
    }

    public String getNationCode() {
        return mNationCode;
    }

    public String getPrimaryEmail() {
        return mPrimaryEmail;
    }

    public String getPrimaryPhoneNumber() {
        return mPrimaryPhoneNumber;
    }

    public Boolean isEmailVerified() {
        // Returns the field as it is, null included. Unboxing a null result in a condition throws
        // NullPointerException, so comparing with Boolean.TRUE avoids that.
        return mVerifiedEmail;
    }

    public Boolean isPhoneVerified() {
        return mVerifiedPhone;
    }

    public void setLanguage(String lLanguage) {
        // Changes only the local copy; nothing here sends the new language anywhere.
        mLanguage = lLanguage;
    }
}
